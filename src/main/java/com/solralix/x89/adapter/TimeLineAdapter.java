/*
 * Binds a list of StarPoint items to ListView rows and mixes ad rows into the timeline. getCount
 * and getItemViewType together fix the row layout: when an ad list exists and there are more than
 * 20 items, rows 19, 39 and so on are ad slots, and each later row maps back to its item by
 * subtracting the slots above it; getView repeats the same mapping. An item's show type picks one
 * of four layouts (title only, single picture, horizontal photo strip, follow or apply prompt),
 * and each layout keeps its views in a holder stored in the row's tag for reuse. Ad slots take an
 * entry from the app-wide ad list and show it as a banner, a grid of app icons or a third-party
 * feed view. Taps open the content screen, a supporter's homepage or an advert page, or send
 * what-codes 6 and 7 to the supplied handler.
 */
package com.solralix.x89.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.widget.HorizontalListView;
import com.solralix.x89.ContentActivity;
import com.solralix.x89.SolraLixDragonApp;
import com.solralix.x89.R;
import com.solralix.x89.RecommendActivity;
import com.solralix.x89.StubActivity;
import com.solralix.x89.emoji.ParseMsgUtil;
import com.solralix.x89.entity.AdvertInfo;
import com.solralix.x89.entity.MediaEntity;
import com.solralix.x89.entity.RPicture;
import com.solralix.x89.entity.StarPoint;
import com.solralix.x89.entity.XFile;
import com.solralix.x89.fragments.HomepageFragment;
import com.solralix.x89.http.Constants;
import com.solralix.x89.http.task.LoadAdInfoTask;
import com.solralix.x89.utils.SolralixBitmapDisplayer;
import com.solralix.x89.utils.Utils;
import com.solralix.x89.utils.dLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.feed.Feed;
import com.taobao.newxp.view.feed.FeedViewFactory;

import java.util.ArrayList;
import java.util.List;

public class TimeLineAdapter extends BaseAdapter {

	/**
	 * Row view types returned by getItemViewType; ListView also uses them as recycling buckets, so
	 * each must stay below getViewTypeCount.
	 */
	private static final int TYPE_DEFAULT = 0;
	private static final int TYPE_SINGLEPIC = 1;
	private static final int TYPE_MULTPIC = 2;
	private static final int TYPE_NEWSRECOMMEND = 3;
	private static final int TYPE_ADDAD = 4;

	/**
	 * Scratch reference to the label of the badge view inflated most recently; each picture-row
	 * bind reassigns it and reads it only within that bind.
	 */
	private TextView newType;
	
	/**
	 * Timeline items in data order; the constructor replaces this empty list with a reference to
	 * the caller's list.
	 */
	private ArrayList<StarPoint> starPoints = new ArrayList<StarPoint>();
	private LayoutInflater mInflater;
	private boolean verify;
	private Context mContext;
	/**
	 * Receives what-code 7 from the apply button and 6 from the follow button of recommendation
	 * rows.
	 */
	private Handler handler;
	/**
	 * Parent for third-party feed views; its application context is also handed to
	 * FeedViewFactory.
	 */
	private Activity mActivity;
	private static final int INDEX = 20;
	/**
	 * Starts as the app-wide ad list, but the constructor overwrites it with its argument, and the
	 * ad checks in getCount, getItemViewType and getView test this field.
	 */
	private List mAdstypeList = SolraLixDragonApp.mAdsTypeList;
	/**
	 * Thumbnail cell width: a third of the screen after 32dp of margins. For example, a 1080px
	 * screen at 3x density gives (1080 - 96) / 3 = 328. Single- and multi-picture rows both read it.
	 */
	private int scale = (SolraLixDragonApp.screenwidth - Utils.dp2px(32)) / 3;
	/**
	 * A null or empty ad list turns off every ad row and the index shift. verify is stored as
	 * passed.
	 */
	public TimeLineAdapter(ArrayList<StarPoint> starPoints, Context context,
			boolean verify, Handler handler,List mAdstypeList,Activity mActivity) {
		super();
		this.starPoints = starPoints;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.verify = verify;
		this.handler = handler;
		this.mAdstypeList=mAdstypeList;
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		// Ad rows are added only when ads exist and there are more than 20 items: one ad row for
		// each 19 items after the first. For example, 45 items give 45 + 44/19 = 47 rows and 39
		// items 39 + 38/19 = 41, with ad rows at 19 and 39.
		if(mAdstypeList!=null&& mAdstypeList.size()>0&&starPoints.size()>INDEX){
			if(starPoints.size()/INDEX<=mAdstypeList.size()){
				return starPoints.size()+(starPoints.size()-1)/(INDEX-1);
			}else{
				return starPoints.size()+(starPoints.size()-1)/(INDEX-1);
			}
		}
		return starPoints.size();
	}

	/**
	 * Click handlers capture their StarPoint directly, so nothing in this adapter needs item
	 * lookup by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Set by getItemViewType just before its switch so that case 3 rereads the item through the
	 * same mapping: 1 for the shifted index, 2 for the direct one. Because it is a field, it holds
	 * the value left by the last call.
	 */
	private int typeTag;

	@Override
	public int getItemViewType(int position) {

		int type = 0;
		// every INDEX-th row is an ad slot when ads are available and getCount added ad rows
		if(mAdstypeList!=null&&mAdstypeList.size()>0&&starPoints.size()>INDEX&&position!=0&&(position+1)%INDEX==0){
			type=TYPE_ADDAD;
		}else{
			if(position>=INDEX&&mAdstypeList!=null&&mAdstypeList.size()>0){
				// Maps a list row to a data index by subtracting the ad slots above it, from row
				// 20 on as getView does. For example, position 40 gives 40 - 41/20 = 38.
				type=starPoints.get(position-((position+1)/INDEX)).getShowType();
				typeTag=1;
			}else{
				// Below row 20 the only ad slot is row 19, which the branch above already took, so
				// the position is the data index.
				type = starPoints.get(position).getShowType();
				typeTag=2;
			}

			// Show types 1 and 2 become single-picture rows, 4 and 5 recommendation rows, and any
			// other value, 0 included, a title-only row.
			switch (type) {
			case 1:
			case 2:
				type = TYPE_SINGLEPIC;
				break;
			// Show type 3 uses the single-picture layout for one or two photos and the strip
			// otherwise; for example, three photos or an empty photo list give TYPE_MULTPIC.
			case 3:
				if(typeTag==1){
					int mSize=starPoints.get(position-((position+1)/INDEX)).getPhotos().size();
					type = (mSize==2||mSize==1) ? TYPE_SINGLEPIC : TYPE_MULTPIC;
				}else if(typeTag==2){
					int mSize=starPoints.get(position).getPhotos().size();
					type = (mSize==2 || mSize==1) ? TYPE_SINGLEPIC : TYPE_MULTPIC;
				}
				break;
			case 4:
			case 5:
				type = TYPE_NEWSRECOMMEND;
				break;
			default:
				type = TYPE_DEFAULT;
				break;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every type from getItemViewType to be below this count, and the
		// returned types run from 0 to 4.
		return 7;
	}
	
	/**
	 * Picks which ad entry fills the slot at this position: position / INDEX, wrapped around the
	 * app-wide ad list. For example, position 59 with two ads gives 59/20 = 2, and 2 % 2 = 0. This
	 * reads SolraLixDragonApp.mAdsTypeList rather than the list passed to the constructor.
	 */
	private int getIndex(int position){
		int index=position/INDEX;
		if(index>=SolraLixDragonApp.mAdsTypeList.size()){
			index=index%SolraLixDragonApp.mAdsTypeList.size();
		}
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SinglePicHolder singlePicHolder = null;
		MultiPicHolder multiPicHolder = null;
		NewsRecommendHolder newsHolder = null;
		DefaultHolder defaultHolder = null;
		AdvertHolder advertHolder=null;
		// The type is worked out first so a recycled view is cast to the holder that matches its
		// layout; ListView only passes back a convertView that was made for the same view type.
		final int type = getItemViewType(position);
		// A new row inflates its layout without a parent and caches its child views in a holder
		// set as the view's tag.
		if (convertView == null) {
			
			switch (type) {
			case TYPE_SINGLEPIC:
				singlePicHolder = new SinglePicHolder();
				convertView = mInflater
						.inflate(R.layout.timeline_item_singlepic_style, null);
				singlePicHolder.commentCount = (TextView) convertView
						.findViewById(R.id.comment_count);
				singlePicHolder.flowerCount = (TextView) convertView
						.findViewById(R.id.flower_count);
				singlePicHolder.recentUserFlowerCount = (TextView) convertView
						.findViewById(R.id.recent_flower_count);
				singlePicHolder.titleView = (TextView) convertView
						.findViewById(R.id.timeline_item_title);

				singlePicHolder.imageView = (ImageView) convertView
						.findViewById(R.id.timeline_single_pic);
				singlePicHolder.videoIcon=(ImageView) convertView.findViewById(R.id.video_icon);
				singlePicHolder.picLayout=(LinearLayout) convertView.findViewById(R.id.pic_layout);
				singlePicHolder.supportLayout = convertView
						.findViewById(R.id.time_line_support_layout);
				singlePicHolder.recentUserHeadface = (ImageView) convertView
						.findViewById(R.id.recent_flower);
				singlePicHolder.topFlag = (ImageView) convertView.findViewById(R.id.top_flag);
				convertView.setTag(singlePicHolder);
				break;
			case TYPE_MULTPIC:
				multiPicHolder = new MultiPicHolder();
				convertView = mInflater
						.inflate(R.layout.timeline_item_mutipic_style, null);
				multiPicHolder.commentCount = (TextView) convertView
						.findViewById(R.id.comment_count);
				multiPicHolder.flowerCount = (TextView) convertView
						.findViewById(R.id.flower_count);
				multiPicHolder.recentUserFlowerCount = (TextView) convertView
						.findViewById(R.id.recent_flower_count);
				multiPicHolder.titleView = (TextView) convertView
						.findViewById(R.id.timeline_item_title);
				multiPicHolder.hListView = (HorizontalListView) convertView
						.findViewById(R.id.hlistview);
				multiPicHolder.recentUserHeadface = (ImageView) convertView
						.findViewById(R.id.recent_flower);
				multiPicHolder.supportLayout = convertView
						.findViewById(R.id.time_line_support_layout);
				multiPicHolder.topFlag = (ImageView) convertView.findViewById(R.id.top_flag);
				convertView.setTag(multiPicHolder);
				break;
			case TYPE_NEWSRECOMMEND:
				newsHolder = new NewsRecommendHolder();
				convertView = mInflater.inflate(R.layout.timeline_recommend_item,
						null);

				newsHolder.actionView = (TextView) convertView
						.findViewById(R.id.action_btn);
				newsHolder.actionText = (TextView) convertView
						.findViewById(R.id.action_text);
				convertView.setTag(newsHolder);
				break;
			case TYPE_ADDAD:
				advertHolder = new AdvertHolder();
				convertView = mInflater.inflate(R.layout.ads_layout, null);
				advertHolder.image_banner=(ImageView) convertView.findViewById(R.id.image_banner);
				
				advertHolder.app_img1=(ImageView) convertView.findViewById(R.id.ad_app1);
				advertHolder.app_img2=(ImageView) convertView.findViewById(R.id.ad_app2);
				advertHolder.app_img3=(ImageView) convertView.findViewById(R.id.ad_app3);
				advertHolder.app_img4=(ImageView) convertView.findViewById(R.id.ad_app4);
				
				advertHolder.app_name1=(TextView) convertView.findViewById(R.id.ad_app1_name);
				advertHolder.app_name2=(TextView) convertView.findViewById(R.id.ad_app2_name);
				advertHolder.app_name3=(TextView) convertView.findViewById(R.id.ad_app3_name);
				advertHolder.app_name4=(TextView) convertView.findViewById(R.id.ad_app4_name);

				advertHolder.app1=(LinearLayout) convertView.findViewById(R.id.app1);
				advertHolder.app2=(LinearLayout) convertView.findViewById(R.id.app2);
				advertHolder.app3=(LinearLayout) convertView.findViewById(R.id.app3);
				advertHolder.app4=(LinearLayout) convertView.findViewById(R.id.app4);
				
				advertHolder.alilayout=(LinearLayout) convertView.findViewById(R.id.ali_layout);
				
				advertHolder.banner_layout=(RelativeLayout) convertView.findViewById(R.id.banner_layout);
				advertHolder.app_layout=(LinearLayout) convertView.findViewById(R.id.app_layout);
				
				convertView.setTag(advertHolder);
				break;
			default:
				defaultHolder = new DefaultHolder();
				convertView = mInflater.inflate(R.layout.timeline_item_default,
						null);
				defaultHolder.titleView = (TextView) convertView
						.findViewById(R.id.timeline_item_title);
				defaultHolder.topFlag = (ImageView) convertView
				.findViewById(R.id.top_flag);
				convertView.setTag(defaultHolder);
				break;
			}
		} else {
			switch (type) {
			case TYPE_SINGLEPIC:
				singlePicHolder = (SinglePicHolder) convertView.getTag();
				break;
			case TYPE_MULTPIC:
				multiPicHolder = (MultiPicHolder) convertView.getTag();
				break;
			case TYPE_NEWSRECOMMEND:
				newsHolder = (NewsRecommendHolder) convertView.getTag();
				break;
			case TYPE_ADDAD:
				advertHolder = (AdvertHolder) convertView.getTag();
				break;
			default:
				defaultHolder = (DefaultHolder) convertView.getTag();
				break;
			}
		}

		// Uses the same shift as getItemViewType so a row's layout and data come from one item. Ad
		// rows also resolve an item here; row 19, for example, reads item 19, which exists because
		// ad rows need more than 20 items.
		final StarPoint starPoint;
		
		if(mAdstypeList!=null&&mAdstypeList.size()>0){
			if(position>=INDEX)
				starPoint=starPoints.get(position-((position+1)/INDEX));
			else
				starPoint=starPoints.get(position);
		}else{
			starPoint=starPoints.get(position);
		}
		switch (type) {
		// Single-picture rows always put a genre badge before the title: a small layout showing
		// the genre name is drawn to a bitmap and placed in an ImageSpan.
		case TYPE_SINGLEPIC: {
			SpannableStringBuilder contentStr=ParseMsgUtil.convetToHtml(starPoint
					.getTitle(), SolraLixDragonApp.app);
			View snapShot=mInflater.inflate(R.layout.newstype_bg_layout, null);
			newType=(TextView) snapShot.findViewById(R.id.new_type);
			newType.setText(starPoint.getGenreName());
			int newsTypeLength=newType.getText().length();
			
			Bitmap bitmap=Utils.viewToBitmap(snapShot,newsTypeLength);
			Drawable drawable=new BitmapDrawable(bitmap); 
			// The bounds start 2 px down and keep the intrinsic bottom, so the badge is drawn into
			// a box 2 px shorter than the bitmap.
			drawable.setBounds(0, 2, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			
			ImageSpan span=new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
			// The badge takes the place of a space put before the first character.
			contentStr.insert(0, " ");
			contentStr.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			singlePicHolder.titleView.setText(contentStr,BufferType.SPANNABLE);
			singlePicHolder.commentCount.setText(String.valueOf(starPoint
					.getCommentCount()));
			singlePicHolder.flowerCount.setText(String.valueOf(starPoint
					.getUpCount()));

			// The comment count is hidden at zero. The flower count is shown or hidden further
			// down by whether there are recent supporters, not by its own value.
			if(starPoint.getCommentCount()>0){
				singlePicHolder.commentCount.setVisibility(View.VISIBLE);
			}else{
				singlePicHolder.commentCount.setVisibility(View.GONE);
			}
			// A video's first media detail supplies the picture and id when there is a video;
			// otherwise the first photo does. Any exception, such as an empty photo list or a
			// non-numeric id, is swallowed and clears the recycled image.
			try {
				String mid = "0";
				RPicture r=null;
				if(starPoint.getShowType()==1 ){
				}
				if(starPoint.getVideos().size()>0){
					MediaEntity me=starPoint.getVideos().get(0);
					if(me!=null){
						List<XFile>vFiles=me.getMediaDetails();
						if (vFiles != null && vFiles.size() > 0) {
							// The picture is looked up under the "300-150" key; if nothing is
							// found, r stays null and no load starts.
							r = vFiles.get(0).getMediaInfoHashMap().get("300-150");
							mid = vFiles.get(0).getMid();
						}
						
					}
				}else{
					r = starPoint.getPhotos().get(0).getRPicture("300-150");
					mid=starPoint.getPhotos().get(0).getMid();
				}
				if(r!=null){
					int pHeight=r.getHeight();
					int pWidth=r.getWidth();
					int _oWidth=(int) (SolraLixDragonApp.screenwidth / 3.8);
					int _oHeight=(int) (SolraLixDragonApp.screenwidth / 3.8);
					float f;
					if(pHeight>pWidth){
						f=pHeight*1.0f/_oHeight;
						_oWidth=(int) (pWidth/f);
					}else if(pHeight<pWidth){
						f=pWidth*1.0f/_oWidth;
						_oHeight=(int) (pHeight/f);
					}
					// The view is sized to a thumbnail cell less 10dp wide and less 25dp tall, and
					// the same sizes go to MiLaUtil.getPictureUrl with the parsed id. For example,
					// scale 328 at 3x gives 298 by 253 px.
					singlePicHolder.imageView.getLayoutParams().width =scale - Utils.dp2px(10);
					singlePicHolder.imageView.getLayoutParams().height =scale - Utils.dp2px(25);
					Picasso.with(SolraLixDragonApp.app).load(MiLaUtil.getPictureUrl(Long.parseLong(mid), scale - Utils.dp2px(10), scale-Utils.dp2px(25), 1, 80, "jpg"))
					.into(singlePicHolder.imageView);
					
				}
			} catch (Exception e) {
				// Cancelling stops a load started for an earlier item from landing in this
				// recycled view.
				Picasso.with(SolraLixDragonApp.app).cancelRequest(singlePicHolder.imageView);
				singlePicHolder.imageView.setImageDrawable(null);
			}

			// With no recent supporters, the supporter strip and the flower count are both hidden.
			if (starPoint.getLastSupportUsers().size() < 1) {
				singlePicHolder.supportLayout.setVisibility(View.GONE);
				singlePicHolder.flowerCount.setVisibility(View.GONE);
			} else {
				singlePicHolder.flowerCount.setVisibility(View.VISIBLE);
				singlePicHolder.supportLayout.setVisibility(View.VISIBLE);
				// The "$var" placeholder in the support_flower string is replaced with the
				// supporter count.
				singlePicHolder.recentUserFlowerCount.setText(SolraLixDragonApp.app.getString(R.string.support_flower).replace("$var", String.valueOf(starPoint.getLastSupportCount())));
				
				Picasso.with(SolraLixDragonApp.app).load(starPoint
						.getLastSupportUsers().get(0).getHeadimage()).transform(new Transformation() {
							
							@Override
							public String key() {
								return "circle";
							}
							
							@Override
							public Bitmap transform(Bitmap source) {
								// Picasso's contract requires a transformation that returns a new
								// bitmap to recycle its input.
								Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
								if (source != null) {
									source.recycle();
								}
								return bmp;
							}
						}).into(singlePicHolder.recentUserHeadface);
				singlePicHolder.recentUserHeadface
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the profile of the first user in the supporter list, the
								// one whose avatar is shown.
								startHomepage(starPoint
										.getLastSupportUsers().get(0).getId());
							}
						});
			}
			// getSpDate must hold a numeric millisecond time, and a parse failure is not caught
			// here; a time later than now shows the top flag.
			long time=Long.parseLong(starPoint.getSpDate());
			if(time>System.currentTimeMillis()){
				singlePicHolder.topFlag.setVisibility(View.VISIBLE);
			}else{
				singlePicHolder.topFlag.setVisibility(View.GONE);
			}
			break;
		}
		case TYPE_MULTPIC: {
			SpannableStringBuilder contentStr=ParseMsgUtil.convetToHtml(starPoint
					.getTitle(), SolraLixDragonApp.app);
			
			// Unlike single-picture rows, the genre badge appears only when the genre is non-zero.
			if(starPoint.getGenre()!=0){
				View snapShot=mInflater.inflate(R.layout.newstype_bg_layout, null);
				newType=(TextView) snapShot.findViewById(R.id.new_type);
				newType.setText(starPoint.getGenreName());
				int newsTypeLength=newType.getText().length();
				
				Bitmap bitmap=Utils.viewToBitmap(snapShot,newsTypeLength);
				Drawable drawable=new BitmapDrawable(bitmap); 
				drawable.setBounds(0, 2, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				
				ImageSpan span=new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				contentStr.insert(0, " ");
				contentStr.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			multiPicHolder.titleView.setText(contentStr,BufferType.SPANNABLE);
			multiPicHolder.commentCount.setText(String.valueOf(starPoint
					.getCommentCount()));
			multiPicHolder.flowerCount.setText(String.valueOf(starPoint
					.getUpCount()));
			
			if(starPoint.getCommentCount()>0){
				multiPicHolder.commentCount.setVisibility(View.VISIBLE);
			}else{
				multiPicHolder.commentCount.setVisibility(View.GONE);
			}
			
			// The strip is 30dp shorter than a thumbnail cell. It is disabled and gets its own
			// click listener, which opens the same content screen as the row.
			multiPicHolder.hListView.getLayoutParams().height = scale
					- Utils.dp2px(30);
			multiPicHolder.hListView.setEnabled(false);
			// A new HListAdapter is built with this item's photos on every bind.
			multiPicHolder.hListView.setAdapter(new HListAdapter(starPoint
					.getPhotos(), 4.0F));
			multiPicHolder.hListView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, ContentActivity.class);
					i.putExtra("slm", starPoint);
					i.putExtra("type", "news");
					// Rows after row 3 send an index one less than their position; row 5 sends 4,
					// and row 3 sends 3.
					if(position>3)
						i.putExtra("index", position - 1);
					else
						i.putExtra("index", position);

					mContext.startActivity(i);
				}
			});
			if (starPoint.getLastSupportUsers().size() < 1) {
				multiPicHolder.supportLayout.setVisibility(View.GONE);
				multiPicHolder.flowerCount.setVisibility(View.GONE);
			} else {
				multiPicHolder.supportLayout.setVisibility(View.VISIBLE);
				multiPicHolder.flowerCount.setVisibility(View.VISIBLE);
				multiPicHolder.recentUserFlowerCount.setText(SolraLixDragonApp.app.getString(R.string.support_flower).replace("$var", String.valueOf(starPoint.getLastSupportCount())));
				
				Picasso.with(SolraLixDragonApp.app).load(starPoint
						.getLastSupportUsers().get(0).getHeadimage()).transform(new Transformation() {
							
							@Override
							public String key() {
								return "circle";
							}
							
							@Override
							public Bitmap transform(Bitmap source) {
								Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
								if (source != null) {
									source.recycle();
								}
								return bmp;
							}
						}).into(multiPicHolder.recentUserHeadface);
				multiPicHolder.recentUserHeadface
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startHomepage(starPoint
										.getLastSupportUsers().get(0).getId());
							}
						});
			}
			long time=Long.parseLong(starPoint.getSpDate());
			if(time>System.currentTimeMillis()){
				multiPicHolder.topFlag.setVisibility(View.VISIBLE);
			}else{
				multiPicHolder.topFlag.setVisibility(View.GONE);
			}
			break;
		}
		case TYPE_NEWSRECOMMEND:
			// Only show types 4 and 5 reach this layout, so one of the two branches runs, and each
			// replaces the button listener left by a recycled row.
			if (starPoint.getShowType() == 5) {
				newsHolder.actionView.setText(R.string.apply_text);
				newsHolder.actionText.setText(R.string.news_apply_tip);
				newsHolder.actionView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The owner's handler acts on what-code 7; this row only sends it.
						handler.sendEmptyMessage(7);
					}
				});
			} else if (starPoint.getShowType() == 4) {
				newsHolder.actionView.setText(R.string.concern);
				String text = SolraLixDragonApp.app.getString(R.string.news_follow_tip);
				// The "$var" in the follow tip is replaced with Constants.STARNAME.
				newsHolder.actionText.setText(text.replace("$var", Constants.STARNAME));
				newsHolder.actionView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handler.sendEmptyMessage(6);
					}
				});
			}
			break;
		case TYPE_ADDAD:
			// A single AdvertInfo result is shown as a banner. A list starting with an AdvertInfo
			// becomes the icon grid, and a list starting with a Feed becomes a feed view; each
			// path shows its own layout and hides the other two. Any other result, or an empty
			// list, changes nothing, so a recycled ad row keeps its earlier content.
			Object obj=SolraLixDragonApp.showAd(getIndex(position));
			if(obj instanceof AdvertInfo){
				advertHolder.banner_layout.setVisibility(View.VISIBLE);
				advertHolder.alilayout.setVisibility(View.GONE);
				advertHolder.app_layout.setVisibility(View.GONE);
				
				final AdvertInfo adInfo=(AdvertInfo)obj;
				// A banner value of "0" skips the image load and the display report but leaves the
				// banner layout visible.
				if(!adInfo.getBanner().equals("0")){
					Picasso.with(SolraLixDragonApp.app).load(adInfo.getBannerUrl())
					.placeholder(R.drawable.loadingimage).into(advertHolder.image_banner);
					
					advertHolder.image_banner.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(mContext,RecommendActivity.class);
							intent.putExtra("url", adInfo.getAndroidUrl());
							mContext.startActivity(intent);
							new LoadAdInfoTask().executeA(adInfo.getId(),"2");
						}
					});
					// executeA runs with "1" on every bind and with "2" on every click, so a row
					// that scrolls into view twice reports twice.
					new LoadAdInfoTask().executeA(adInfo.getId(),"1");
				}
				break;
				
			}else if(obj instanceof List){
				
				List objList=(List<?>)obj;
				if(objList.size()>0){
					Object objType=objList.get(0);
					if(objType instanceof AdvertInfo){
						advertHolder.banner_layout.setVisibility(View.GONE);
						advertHolder.alilayout.setVisibility(View.GONE);
						advertHolder.app_layout.setVisibility(View.VISIBLE);
					
						// Exactly four entries fill all four cells; the break after the loop
						// leaves the switch and skips the loop for other counts below.
						if(objList.size()==4){
							for(int i=0;i<objList.size();i++){
								final AdvertInfo adInfo=(AdvertInfo)objList.get(i);
								switch (i) {
								case 0:
									advertHolder.app1.setVisibility(View.VISIBLE);
									advertHolder.app2.setVisibility(View.VISIBLE);
									advertHolder.app3.setVisibility(View.VISIBLE);
									advertHolder.app4.setVisibility(View.VISIBLE);

									// Icons are square, a quarter of the screen width after 50dp;
									// a 1080px screen at 3x gives (1080 - 150) / 4 = 232 px.
									Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl())
									.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
									.centerCrop().placeholder(R.drawable.loadingimage)
									.into(advertHolder.app_img1);
									advertHolder.app_name1.setText(adInfo.getName());
									advertHolder.app1.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent=new Intent(mContext,RecommendActivity.class);
											intent.putExtra("url", adInfo.getAndroidUrl());
											mContext.startActivity(intent);
											new LoadAdInfoTask().executeA(adInfo.getId(),"2");
										}
									});
									new LoadAdInfoTask().executeA(adInfo.getId(),"1");
									break;
								case 1:
									advertHolder.app1.setVisibility(View.VISIBLE);
									advertHolder.app2.setVisibility(View.VISIBLE);
									advertHolder.app3.setVisibility(View.VISIBLE);
									advertHolder.app4.setVisibility(View.VISIBLE);
									
									Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl())
									.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
									.centerCrop().placeholder(R.drawable.loadingimage)
									.into(advertHolder.app_img2);
									advertHolder.app_name2.setText(adInfo.getName());
									advertHolder.app2.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent=new Intent(mContext,RecommendActivity.class);
											intent.putExtra("url", adInfo.getAndroidUrl());
											mContext.startActivity(intent);
											new LoadAdInfoTask().executeA(adInfo.getId(),"2");
										}
									});
									new LoadAdInfoTask().executeA(adInfo.getId(),"1");
									break;
								case 2:
									advertHolder.app1.setVisibility(View.VISIBLE);
									advertHolder.app2.setVisibility(View.VISIBLE);
									advertHolder.app3.setVisibility(View.VISIBLE);
									advertHolder.app4.setVisibility(View.VISIBLE);
									
									Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl())
									.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
									.centerCrop().placeholder(R.drawable.loadingimage)
									.into(advertHolder.app_img3);
									advertHolder.app_name3.setText(adInfo.getName());
									advertHolder.app3.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent=new Intent(mContext,RecommendActivity.class);
											intent.putExtra("url", adInfo.getAndroidUrl());
											mContext.startActivity(intent);
											new LoadAdInfoTask().executeA(adInfo.getId(),"2");
										}
									});
									new LoadAdInfoTask().executeA(adInfo.getId(),"1");
									break;
								case 3:
									advertHolder.app1.setVisibility(View.VISIBLE);
									advertHolder.app2.setVisibility(View.VISIBLE);
									advertHolder.app3.setVisibility(View.VISIBLE);
									advertHolder.app4.setVisibility(View.VISIBLE);
							
									Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl())
									.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
									.centerCrop().placeholder(R.drawable.loadingimage)
									.into(advertHolder.app_img4);
									advertHolder.app_name4.setText(adInfo.getName());
									advertHolder.app4.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent=new Intent(mContext,RecommendActivity.class);
											intent.putExtra("url", adInfo.getAndroidUrl());
											mContext.startActivity(intent);
											new LoadAdInfoTask().executeA(adInfo.getId(),"2");
										}
									});
									new LoadAdInfoTask().executeA(adInfo.getId(),"1");
									break;
								default:
									break;
								}
							}
							break;
						}
						
						// For any other count, each entry shows its own cell and hides the later
						// ones, so the last handled entry sets the final visibility; two entries
						// show cells 1 and 2. Entries after the third fall to default, so five or
						// more show three cells.
						for(int i=0;i<objList.size();i++){
							final AdvertInfo adInfo=(AdvertInfo)objList.get(i);
							
							dLog.i("SIZE", objList.size()+"");
							switch (i) {
							case 0:
								advertHolder.app1.setVisibility(View.VISIBLE);
								advertHolder.app2.setVisibility(View.GONE);
								advertHolder.app3.setVisibility(View.GONE);
								advertHolder.app4.setVisibility(View.GONE);
								
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl())
								.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
								.centerCrop().placeholder(R.drawable.loadingimage)
								.into(advertHolder.app_img1);
								advertHolder.app_name1.setText(adInfo.getName());
								advertHolder.app1.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent=new Intent(mContext,RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										mContext.startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(),"2");
									}
								});
								new LoadAdInfoTask().executeA(adInfo.getId(),"1");
								break;
							case 1:
								advertHolder.app1.setVisibility(View.VISIBLE);
								advertHolder.app2.setVisibility(View.VISIBLE);
								advertHolder.app3.setVisibility(View.GONE);
								advertHolder.app4.setVisibility(View.GONE);
								
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl())
								.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
								.centerCrop()	.placeholder(R.drawable.loadingimage)
								.into(advertHolder.app_img2);
								advertHolder.app_name2.setText(adInfo.getName());
								advertHolder.app2.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent=new Intent(mContext,RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										mContext.startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(),"2");
									}
								});
								new LoadAdInfoTask().executeA(adInfo.getId(),"1");
								break;
							case 2:
								advertHolder.app1.setVisibility(View.VISIBLE);
								advertHolder.app2.setVisibility(View.VISIBLE);
								advertHolder.app3.setVisibility(View.VISIBLE);
								advertHolder.app4.setVisibility(View.GONE);
					
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl())
								.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
								.centerCrop().placeholder(R.drawable.loadingimage)
								.into(advertHolder.app_img3);
								advertHolder.app_name3.setText(adInfo.getName());
								advertHolder.app3.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent=new Intent(mContext,RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										mContext.startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(),"2");
									}
								});
								new LoadAdInfoTask().executeA(adInfo.getId(),"1");
								break;
							default:
								break;
							}
						}
						
					}else if(objType instanceof Feed){
						//阿里巴巴
						advertHolder.alilayout.removeView(advertHolder.view);
						// The feed view added by an earlier bind of this row was removed just
						// above, so the layout holds one feed at a time; advertHolder.view keeps
						// the new one for the next bind.
						advertHolder.alilayout.setVisibility(View.VISIBLE);
						advertHolder.banner_layout.setVisibility(View.GONE);
						advertHolder.app_layout.setVisibility(View.GONE);
						
						// FeedViewFactory's context and click error listener are static, so each
						// feed bind resets them for every feed view; the listener shows a short
						// network-failure toast.
						FeedViewFactory.context = mActivity.getApplicationContext();
				
						FeedViewFactory.setmClickErrorListener(new ExchangeDataService.ClickErrorListener() {
							@Override
							public void onClickPromoterError() {
								Toast.makeText(mContext, "网络失败，请检查网络", Toast.LENGTH_SHORT).show();
							}
						});
						// Only the first Feed in the list is shown.
						Feed feed=(Feed)objList.get(0);
						advertHolder.view=FeedViewFactory.getFeedView(mActivity, feed);
						advertHolder.alilayout.addView(advertHolder.view);
						
						
					}
				}
			}
			break;
			
		default:
			// Title-only rows get no badge, counts or supporter strip.
			SpannableStringBuilder contentStr=ParseMsgUtil.convetToHtml(starPoint
					.getTitle(), SolraLixDragonApp.app);
			defaultHolder.titleView.setText(contentStr,BufferType.SPANNABLE);
			long time=Long.parseLong(starPoint.getSpDate());
			if(time>System.currentTimeMillis()){
				defaultHolder.topFlag.setVisibility(View.VISIBLE);
			}else{
				defaultHolder.topFlag.setVisibility(View.GONE);
			}
			break;
		}

		// Recommend and ad rows clear the row click, because a recycled view would otherwise keep
		// the listener set when it showed another type; an ad row's own cells open its adverts.
		if (type != TYPE_NEWSRECOMMEND && type != TYPE_ADDAD) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, ContentActivity.class);
					i.putExtra("slm", starPoint);
					i.putExtra("type", "news");
					if(position>3)
						i.putExtra("index", position - 1);
					else
						i.putExtra("index", position);

					mContext.startActivity(i);
				}
			});
		} else {
			convertView.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Starts StubActivity with HomepageFragment's class as an extra and the user id in a nested
	 * bundle under "guid".
	 */
	private void startHomepage(String uid) {
		Intent intent = new Intent(mContext, StubActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("guid", uid);
		intent.putExtra("bundle", bundle);
		intent.putExtra("fragmentclass", HomepageFragment.class);
		mContext.startActivity(intent);
	}

	/**
	 * Views of a title-only row, cached in the row's tag.
	 */
	class DefaultHolder {
		TextView titleView;
		ImageView topFlag;
	}
	/**
	 * Views of a single-picture row, looked up once at inflation and reused when ListView recycles
	 * the row.
	 */
	class SinglePicHolder {
		TextView titleView;
		TextView commentCount;
		TextView flowerCount;
		TextView recentUserFlowerCount;
		ImageView imageView;
		ImageView videoIcon;
		LinearLayout picLayout;
		View supportLayout;
		ImageView recentUserHeadface;
		TextView newsType;
		ImageView topFlag;
	}

	/**
	 * Views of a photo-strip row; hListView shows the photos.
	 */
	class MultiPicHolder {
		TextView titleView;
		TextView commentCount;
		TextView flowerCount;
		TextView recentUserFlowerCount;
		HorizontalListView hListView;
		ImageView recentUserHeadface;
		View supportLayout;
		ImageView topFlag;
	}

	/**
	 * The action button and tip text of a recommendation row.
	 */
	class NewsRecommendHolder {
		TextView actionView;
		TextView actionText;
	}
	/**
	 * Views of an ad row, which holds three alternative layouts (banner, four-cell icon grid, feed
	 * container) switched by visibility on each bind.
	 */
	class AdvertHolder{
		ImageView image_banner;
		
		LinearLayout alilayout;
		ImageView app_img1;
		ImageView app_img2;
		ImageView app_img3;
		ImageView app_img4;
		
		TextView app_name1;
		TextView app_name2;
		TextView app_name3;
		TextView app_name4;
		
		LinearLayout app1;
		LinearLayout app2;
		LinearLayout app3;
		LinearLayout app4;
		
		/**
		 * Feed view currently added to alilayout, kept so the next bind can remove it.
		 */
		View view;
		
		RelativeLayout banner_layout;
		LinearLayout app_layout;
	}

}

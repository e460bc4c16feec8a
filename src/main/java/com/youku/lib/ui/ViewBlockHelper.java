/*
 * Builds and fills the video tile views used in lists, grids and the home screen. Each block kind
 * pairs a create method with an init method. The create method inflates a fixed layout and applies
 * column layout params from ViewUtil. The init method takes the inflated view, one data item and a
 * worker interface that maps the item to a poster URL, texts, line counts, resource ids and
 * alignment rules. Init looks the children up by id on every call rather than keeping references,
 * so create must run first. Some init variants also install a focus listener that forwards the
 * focus state to the text views unless a FocusInterrupter consumes the event.
 */
package com.youku.lib.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.R;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.widget.MarqueeTextView;

public class ViewBlockHelper {
	/**
	 * Maps one data item to everything a horizontal block shows. Init calls these getters each
	 * time it binds, so they should be cheap and consistent for the same item. Line counts of 0 or
	 * less hide or collapse the matching text view. getInfoIconID returns 0 or less for no icon.
	 * getInfoAlign returns a RelativeLayout rule verb that is added to the info view's layout
	 * params.
	 */
	public interface HorizVideoLayoutWorker<Data>{
		public int getTitleLineNum(Data data);
		public CharSequence getTitle(Data data);
		public String getPosterURL(Data data);
		public CharSequence getInfoOnPoster(Data data);
		public int getInfoOnPosterLineNum(Data data);
		public CharSequence getInfo(Data data);
		public int getInfoLineNum(Data data);
		public int getInfoIconID(Data data);
		public int getInfoAlign(Data data);
	}
	/**
	 * The layout is inflated with no root, so the root's XML layout params are dropped and the
	 * ones from genColumnLayoutParams are used instead. If that returns null, the view has no
	 * params until a parent supplies defaults when it is added.
	 */
	public static View createHorizVideoBlock(Context context, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View viewContainer = inflater.inflate(R.layout.horiz_video_block, null);
		LayoutParams lp = ViewUtil.genColumnLayoutParams(context,R.layout.horiz_video_block,parent);
		if (null != lp)
			viewContainer.setLayoutParams(lp);
		return viewContainer;
	}
	
	/**
	 * Same as the four-argument version with no interrupter, so focus changes always reach the
	 * text views.
	 */
	public static<Data> void initHorizVideoBlock(View layout, Data data, HorizVideoLayoutWorker<Data> worker) {
		initHorizVideoBlock(layout, data, worker, null);
	}
	
	/**
	 * Return true to stop a block's own focus handling for that event. The text views then keep
	 * their previous selected state.
	 */
	public interface FocusInterrupter{
		public boolean interruptFocus(View view, boolean hasGainedFocus);
	}
	
	/**
	 * Binds the poster, the text over the poster, the title and the info line, then replaces the
	 * layout's focus listener. Any listener set earlier on the layout is dropped rather than
	 * chained.
	 */
	public static<Data> void initHorizVideoBlock(View layout, final Data data, final HorizVideoLayoutWorker<Data> worker, final FocusInterrupter interrupter) {
		NetworkImageView ivPoster = (NetworkImageView) layout.findViewById(R.id.img_poster_horiz_video);
		ivPoster.setCompress(true);
		ivPoster.setImageUrl(worker.getPosterURL(data));
		
		final MarqueeTextView infoOnPosterTextView = (MarqueeTextView)layout.findViewById(R.id.txt_info_on_poster_horiz_video);
		CharSequence infoOnPoster = worker.getInfoOnPoster(data);
		infoOnPosterTextView.setText(worker.getInfoOnPoster(data));
		int infoOnPsterLineNum = worker.getInfoOnPosterLineNum(data);
		infoOnPosterTextView.setSingleLine(false);
		// Setting min and max lines to the same count fixes the view's height to that many lines,
		// so short texts still line up with longer ones in neighbouring blocks.
		infoOnPosterTextView.setMaxLines(infoOnPsterLineNum);
		infoOnPosterTextView.setMinLines(infoOnPsterLineNum);
		// INVISIBLE rather than GONE keeps the view's space, so the poster area keeps the same
		// layout whether or not this text is shown.
		if(0>=infoOnPsterLineNum||TextUtils.isEmpty(infoOnPoster)){
			infoOnPosterTextView.setVisibility(View.INVISIBLE);
		}else{
			infoOnPosterTextView.setVisibility(View.VISIBLE);
		}
		
		final MarqueeTextView titleTextView = (MarqueeTextView)layout.findViewById(R.id.txt_title_horiz_video);
		titleTextView.setText(worker.getTitle(data));
		int titleLineNum = worker.getTitleLineNum(data);
		// A count of 0 or less also takes the single-line marquee path. A count of 2, for example,
		// gives a two-line title cut with an ellipsis at the end.
		if(titleLineNum <= 1){
			titleTextView.setSingleLine(true); //如果title最多设置一行，就要设置为单行显示
			titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}else{
			titleTextView.setSingleLine(false);
			titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		}
		titleTextView.setMaxLines(titleLineNum);
		titleTextView.setMinLines(titleLineNum);
		
		final MarqueeTextView infoTextView = (MarqueeTextView)layout.findViewById(R.id.txt_info_horiz_video);
		int txtNum = worker.getInfoLineNum(data);
		infoTextView.setMaxLines(txtNum);
		infoTextView.setMinLines(txtNum);
		// GONE removes the info line from the layout entirely, unlike the poster text above, which
		// only becomes invisible.
		if(0>=txtNum){
			infoTextView.setVisibility(View.GONE);
		}else{
			infoTextView.setVisibility(View.VISIBLE);
		}
		CharSequence info = worker.getInfo(data);
		infoTextView.setText(info);
		if(!TextUtils.isEmpty(info)){
			Resources res = layout.getContext().getResources();
			int infoIconID = worker.getInfoIconID(data);
			// When info is non-empty but the id is 0 or less, no drawable call is made here, so a
			// drawable set by an earlier bind of this view stays in place.
			if(0<infoIconID){
				try{
					Drawable icon = res.getDrawable(worker.getInfoIconID(data));
					// setCompoundDrawables draws with the drawable's own bounds, so the icon is
					// sized here to a px33 square first. The float dimension is truncated to whole
					// pixels by the cast.
					icon.setBounds(0, 0,(int)res.getDimension(R.dimen.px33)
							,(int)res.getDimension(R.dimen.px33));
					infoTextView.setCompoundDrawables(icon,null,null,null);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			infoTextView.setCompoundDrawables(null,null,null,null);
		}
		
		int rAlign = worker.getInfoAlign(data);
		LayoutParams lp = infoTextView.getLayoutParams();
		// addRule only adds to the rules already on the params, so a view bound several times
		// keeps every alignment it was given. requestLayout is needed because editing the params
		// in place does not trigger a new layout pass on its own.
		if(null!=lp&&lp instanceof RelativeLayout.LayoutParams){
			((RelativeLayout.LayoutParams)lp).addRule(rAlign);
			infoTextView.requestLayout();
		}
		
		layout.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The listener holds the three text views found at bind time, so it acts on this
				// layout's children even after init returns.
				if(null!=interrupter&&interrupter.interruptFocus(v, hasFocus))
					return;
				if(hasFocus){
					infoOnPosterTextView.setSelectedIndeed(true);
					titleTextView.setSelectedIndeed(true);
					infoTextView.setSelectedIndeed(true);
				}else{
					infoOnPosterTextView.setSelectedIndeed(false);
					titleTextView.setSelectedIndeed(false);
					infoTextView.setSelectedIndeed(false);
				}
			}
		});
	}
	
	
	/**
	 * Same inflate-and-params flow as createHorizVideoBlock, but with the all-videos layout. That
	 * layout must contain the same child ids that initHorizVideoBlock4AllVideos looks up.
	 */
	public static View createHorizVideoBlock4AllVideo(Context context, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View viewContainer = inflater.inflate(R.layout.horiz_video_block_4_all_videos, null);
		LayoutParams lp = ViewUtil.genColumnLayoutParams(context,R.layout.horiz_video_block_4_all_videos,parent);
		if (null != lp)
			viewContainer.setLayoutParams(lp);
		return viewContainer;
	}
	
	
	/**
	 * Same binding as initHorizVideoBlock, but plain TextView casts are used and no focus listener
	 * is installed. The info line is never hidden here by a zero line count; it only gets min and
	 * max lines of that value.
	 */
	public static<Data> void initHorizVideoBlock4AllVideos(View layout, Data data, HorizVideoLayoutWorker<Data> worker) {
		NetworkImageView ivPoster = (NetworkImageView) layout.findViewById(R.id.img_poster_horiz_video);
		ivPoster.setCompress(true);
		ivPoster.setImageUrl(worker.getPosterURL(data));
		
		TextView infoOnPosterTextView = (TextView)layout.findViewById(R.id.txt_info_on_poster_horiz_video);
		CharSequence infoOnPoster = worker.getInfoOnPoster(data);
		infoOnPosterTextView.setText(infoOnPoster);
		int infoOnPsterLineNum = worker.getInfoOnPosterLineNum(data);
		infoOnPosterTextView.setSingleLine(false);
		infoOnPosterTextView.setMaxLines(infoOnPsterLineNum);
		infoOnPosterTextView.setMinLines(infoOnPsterLineNum);
		if(0>=infoOnPsterLineNum||TextUtils.isEmpty(infoOnPoster)){
			infoOnPosterTextView.setVisibility(View.INVISIBLE);
		}else{
			infoOnPosterTextView.setVisibility(View.VISIBLE);
		}
		
		TextView titleTextView = (TextView)layout.findViewById(R.id.txt_title_horiz_video);
		titleTextView.setText(worker.getTitle(data));
		int titleLineNum = worker.getTitleLineNum(data);
		if(titleLineNum <= 1){
			titleTextView.setSingleLine(true); //如果title最多设置一行，就要设置为单行显示
			titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}else{
			titleTextView.setSingleLine(false);
			titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		}
		titleTextView.setMaxLines(titleLineNum);
		titleTextView.setMinLines(titleLineNum);
		
		TextView infoTextView = (TextView)layout.findViewById(R.id.txt_info_horiz_video);
		int txtNum = worker.getInfoLineNum(data);
		infoTextView.setMaxLines(txtNum);
		infoTextView.setMinLines(txtNum);
		CharSequence info = worker.getInfo(data);
		infoTextView.setText(info);
		if(!TextUtils.isEmpty(info)){
			Resources res = layout.getContext().getResources();
			// An icon id of 0 or less means no icon. Unlike initHorizVideoBlock, there is no catch
			// here, so a non-empty info with a positive but invalid icon id throws.
			int infoIconID = worker.getInfoIconID(data);
			if(0<infoIconID){
				Drawable icon = res.getDrawable(infoIconID);
				icon.setBounds(0, 0,(int)res.getDimension(R.dimen.px33)
						,(int)res.getDimension(R.dimen.px33));
				infoTextView.setCompoundDrawables(icon,null,null,null);
			}else{
				infoTextView.setCompoundDrawables(null,null,null,null);
			}
		}else{
			infoTextView.setCompoundDrawables(null,null,null,null);
		}
		
		int rAlign = worker.getInfoAlign(data);
		LayoutParams lp = infoTextView.getLayoutParams();
		if(null!=lp&&lp instanceof RelativeLayout.LayoutParams){
			((RelativeLayout.LayoutParams)lp).addRule(rAlign);
			infoTextView.requestLayout();
		}
	}
	
	/**
	 * List, detail and search variants differ only in the width and height dimension resources
	 * passed on. getDimension returns pixels, truncated by the cast.
	 */
	public static View createListVerticVideoBlock(Context context, ViewGroup parent) {
		Resources res = context.getResources();
        int width = (int)res.getDimension(R.dimen.vertic_video_block_width_list);
        int height = (int)res.getDimension(R.dimen.vertic_video_block_height_list);
        return createVerticVideoBlock(context, parent, width, height);
	}
	
	public static View createDetailVerticVideoBlock(Context context, ViewGroup parent) {
		Resources res = context.getResources();
        int width = (int)res.getDimension(R.dimen.vertic_video_block_width_detail);
        int height = (int)res.getDimension(R.dimen.vertic_video_block_height_detail);
        return createVerticVideoBlock(context, parent, width, height);
	}
	
	public static View createSearchVerticVideoBlock(Context context, ViewGroup parent) {
		Resources res = context.getResources();
        int width = (int)res.getDimension(R.dimen.vertic_video_block_width_search);
        int height = (int)res.getDimension(R.dimen.vertic_video_block_height_search);
        return createVerticVideoBlock(context, parent, width, height);
	}	

	/**
	 * The given width and height override whatever genColumnLayoutParams computed. When it returns
	 * null, no params are set and the sizes are not applied.
	 */
	public static View createVerticVideoBlock(Context context, ViewGroup parent, int width, int height) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View viewContainer = inflater.inflate(R.layout.vertic_video_block, null);
		LayoutParams lp = ViewUtil.genColumnLayoutParams(context,R.layout.vertic_video_block,parent);
		if (null != lp){
			lp.width = width;
			lp.height = height;
			viewContainer.setLayoutParams(lp);
		}
		return viewContainer;
	}
	
	/**
	 * Maps one data item to a vertical block. Background ids of 0 or more are applied and negative
	 * ids skip the call. getInfoOnPosterAlign returns a RelativeLayout rule verb.
	 */
	public interface VerticVideoLayoutWorker<Data>{
		public String getPosterURL(Data data);
		public int getPosterBgID(Data data);
		
		public int getLeftTopCoverImgID(Data data);
		
		public CharSequence getInfoOnPoster(Data data);
		public int getInfoOnPosterLineNum(Data data);
		public int getInfoOnPosterAlign(Data data);
		public int getInfoOnPosterBgID(Data data);
		
		public CharSequence getTitle(Data data);
	}
	
	public static<Data> void initVerticVideoBlock(View layout, Data data, VerticVideoLayoutWorker<Data> worker) {
		initVerticVideoBlock(layout, data, worker, null);
	}
	
	/**
	 * Unlike the horizontal blocks, the title's line settings come from the layout and are not set
	 * here.
	 */
	public static<Data> void initVerticVideoBlock(View layout, Data data, VerticVideoLayoutWorker<Data> worker, final FocusInterrupter interrupter) {
		final NetworkImageView ivPoster = (NetworkImageView) layout.findViewById(R.id.img_poster_vertic_video);
		int posterBgID = worker.getPosterBgID(data);
		// A negative id leaves the existing background untouched. An id of 0 is still passed to
		// setBackgroundResource.
		if(0<=posterBgID){
			ivPoster.setBackgroundResource(posterBgID);
		}
		ivPoster.setCompress(true);
		ivPoster.setImageUrl(worker.getPosterURL(data));
		
		ImageView ivCoverLeftTop = (ImageView) layout.findViewById(R.id.img_lefttop_cover_vertic_video);
		// The id is passed unchecked, so the worker must return a valid drawable id or 0.
		ivCoverLeftTop.setImageResource(worker.getLeftTopCoverImgID(data));
		
		final MarqueeTextView infoOnPosterTextView = (MarqueeTextView)layout.findViewById(R.id.txt_info_on_poster_vertic_video);
		infoOnPosterTextView.setSingleLine(false);
		CharSequence infoOnPoster = worker.getInfoOnPoster(data);
		int infoOnPosterLineNum = worker.getInfoOnPosterLineNum(data);
		infoOnPosterTextView.setMaxLines(infoOnPosterLineNum);
		infoOnPosterTextView.setMinLines(infoOnPosterLineNum);
		// This visibility is overwritten further down, where the final state depends only on
		// whether the poster text is empty. For example, a line count of 0 with non-empty text
		// ends up VISIBLE.
		if(0>=infoOnPosterLineNum){
			infoOnPosterTextView.setVisibility(View.INVISIBLE);
		}else{
			infoOnPosterTextView.setVisibility(View.VISIBLE);
		}

		LayoutParams lp = infoOnPosterTextView.getLayoutParams();
		if(null!=lp&&lp instanceof RelativeLayout.LayoutParams){
			((RelativeLayout.LayoutParams)lp).addRule(worker.getInfoOnPosterAlign(data));
			infoOnPosterTextView.requestLayout();
		}
		
		int infoOnPosterBgID = worker.getInfoOnPosterBgID(data);
		if(0<=infoOnPosterBgID){
			infoOnPosterTextView.setBackgroundResource(infoOnPosterBgID);
		}
		// Text is set only when non-empty. An empty value hides the view with GONE and leaves any
		// earlier text in place.
		if(TextUtils.isEmpty(infoOnPoster)){
			infoOnPosterTextView.setVisibility(View.GONE);
		}else{
			infoOnPosterTextView.setVisibility(View.VISIBLE);
			infoOnPosterTextView.setText(infoOnPoster);
		}	
		
		final MarqueeTextView titleTextView = (MarqueeTextView)layout.findViewById(R.id.txt_title_vertic_video);
		titleTextView.setText(worker.getTitle(data));
		
		// Only two text views take part here, because the vertical block has no separate info
		// line.
		layout.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(null!=interrupter&&interrupter.interruptFocus(v, hasFocus))
					return;
				if(hasFocus){
					infoOnPosterTextView.setSelectedIndeed(true);
					titleTextView.setSelectedIndeed(true);
				}else{
					infoOnPosterTextView.setSelectedIndeed(false);
					titleTextView.setSelectedIndeed(false);
				}
			}
		});
	}
	
	/**
	 * Uses the search dimensions with the grid layout, which has no focus handling in its init
	 * method.
	 */
	public static View createSearchVerticVideoBlock4Grid(Context context, ViewGroup parent) {
		Resources res = context.getResources();
        int width = (int)res.getDimension(R.dimen.vertic_video_block_width_search);
        int height = (int)res.getDimension(R.dimen.vertic_video_block_height_search);
        return createVerticVideoBlock4Grid(context, parent, width, height);
	}
	
	public static View createVerticVideoBlock4Grid(Context context, ViewGroup parent, int width, int height) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View viewContainer = inflater.inflate(R.layout.vertic_video_block_4_grid, null);
		LayoutParams lp = ViewUtil.genColumnLayoutParams(context,R.layout.vertic_video_block_4_grid,parent);
		if (null != lp){
			lp.width = width;
			lp.height = height;
			viewContainer.setLayoutParams(lp);
		}
		return viewContainer;
	}
	
	
	/**
	 * Mirrors the poster and poster-text steps of initVerticVideoBlock on the grid layout, but
	 * installs no focus listener and reads the title as a plain TextView.
	 */
	public static<Data> void initVerticVideoBlock4Grid(View layout, Data data, VerticVideoLayoutWorker<Data> worker) {
		final NetworkImageView ivPoster = (NetworkImageView) layout.findViewById(R.id.img_poster_vertic_video);
		int posterBgID = worker.getPosterBgID(data);
		if(0<=posterBgID){
			ivPoster.setBackgroundResource(posterBgID);
		}
		
		ivPoster.setCompress(true);
		ivPoster.setImageUrl(worker.getPosterURL(data));
		
		ImageView ivCoverLeftTop = (ImageView) layout.findViewById(R.id.img_lefttop_cover_vertic_video);
		ivCoverLeftTop.setImageResource(worker.getLeftTopCoverImgID(data));
		
		final MarqueeTextView infoOnPosterTextView = (MarqueeTextView)layout.findViewById(R.id.txt_info_on_poster_vertic_video);
		infoOnPosterTextView.setSingleLine(false);
		CharSequence infoOnPoster = worker.getInfoOnPoster(data);
		int infoOnPosterLineNum = worker.getInfoOnPosterLineNum(data);
		infoOnPosterTextView.setMaxLines(infoOnPosterLineNum);
		infoOnPosterTextView.setMinLines(infoOnPosterLineNum);
		// Overwritten by the emptiness check further down, in the same way as in
		// initVerticVideoBlock.
		if(0>=infoOnPosterLineNum){
			infoOnPosterTextView.setVisibility(View.INVISIBLE);
		}else{
			infoOnPosterTextView.setVisibility(View.VISIBLE);
		}

		LayoutParams lp = infoOnPosterTextView.getLayoutParams();
		if(null!=lp&&lp instanceof RelativeLayout.LayoutParams){
			((RelativeLayout.LayoutParams)lp).addRule(worker.getInfoOnPosterAlign(data));
			infoOnPosterTextView.requestLayout();
		}
		
		int infoOnPosterBgID = worker.getInfoOnPosterBgID(data);
		if(0<=infoOnPosterBgID){
			infoOnPosterTextView.setBackgroundResource(infoOnPosterBgID);
		}
		if(TextUtils.isEmpty(infoOnPoster)){
			infoOnPosterTextView.setVisibility(View.GONE);
		}else{
			infoOnPosterTextView.setVisibility(View.VISIBLE);
			infoOnPosterTextView.setText(infoOnPoster);
		}	
		
		final TextView titleTextView = (TextView)layout.findViewById(R.id.txt_title_vertic_video);
		titleTextView.setText(worker.getTitle(data));
	}
	
	
	/**
	 * Home blocks show only a poster and one caption.
	 */
	public interface HomeBlockLayoutWorker<Data>{
		public String getPosterURL(Data data);
		public CharSequence getInfoOnPoster(Data data);
	}
	
	public static View createHomeBlock(Context context, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View viewContainer = inflater.inflate(R.layout.home_block, null);
		LayoutParams lp = ViewUtil.genColumnLayoutParams(context,R.layout.home_block,parent);
		if (null != lp)
			viewContainer.setLayoutParams(lp);
		return viewContainer;
	}
	
	/**
	 * When enable is true, this wraps whatever focus listener the layout already has. Gaining
	 * focus shows the caption, losing it makes the caption invisible, and then the earlier
	 * listener runs. Calling it again wraps the wrapper, so each toggle runs once per call. With
	 * enable false, nothing changes.
	 */
	public static<Data> void initHomeBlockFocusChangeListener(View layout, boolean enable) {
		
		final TextView infoOnPosterTextView = (TextView)layout.findViewById(R.id.txt_info_on_poster_home_block);
				
		if (enable) {
			final OnFocusChangeListener orgFocusChangeListener = layout.getOnFocusChangeListener();
			layout.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						infoOnPosterTextView.setVisibility(View.VISIBLE);
					}else{
						infoOnPosterTextView.setVisibility(View.INVISIBLE);
					}
					if (null != orgFocusChangeListener) {
						orgFocusChangeListener.onFocusChange(v, hasFocus);
					}
				}
			});
		}
	}
	
	/**
	 * The enable flag here should match the one given to initHomeBlockFocusChangeListener. When
	 * false, the caption is shown permanently with no background colour and a px16 right and px10
	 * bottom padding, keeping its left and top padding.
	 */
	public static<Data> void initHomeBlock(View layout, boolean enable, Data data, HomeBlockLayoutWorker<Data> worker) {
		String poster_url = worker.getPosterURL(data);
		
		NetworkImageView ivPoster = (NetworkImageView) layout.findViewById(R.id.img_poster_home_block);
		// An empty URL skips the image request, so the view keeps whatever it showed before.
		if(!TextUtils.isEmpty(poster_url)){
			ivPoster.setCompress(true);
			ivPoster.setImageUrl(poster_url);
		}
		
		TextView infoOnPosterTextView = (TextView)layout.findViewById(R.id.txt_info_on_poster_home_block);
		
		CharSequence infoOnPoster = worker.getInfoOnPoster(data);
		
		// An empty caption leaves the view's current text unchanged.
		if(!TextUtils.isEmpty(infoOnPoster)){
			infoOnPosterTextView.setText(infoOnPoster);
		}
		if (!enable) {
			// Colour 0 is fully transparent, which removes the caption's background fill.
			infoOnPosterTextView.setBackgroundColor(0);
			infoOnPosterTextView.setVisibility(View.VISIBLE);
			infoOnPosterTextView.setPadding(infoOnPosterTextView.getPaddingLeft(), infoOnPosterTextView.getPaddingTop(), infoOnPosterTextView.getResources().getDimensionPixelOffset(R.dimen.px16), infoOnPosterTextView.getResources().getDimensionPixelOffset(R.dimen.px10));
		}
	}
	
}

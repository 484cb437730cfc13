/*
 * Resolves the SDK's layout and view ids by name at run time and caches each one in a static int.
 * Each getter checks its field, and while the field is 0 it asks ResourceUtils to look the name up
 * against the context from AdSDKInner, then stores and returns the result. The one-argument
 * getters take a string and pick between an _h getter and an _v getter. A context must be
 * available from AdSDKInner before the first call to any getter, because every lookup starts
 * there.
 */
package com.tencent.singlegame.adsdk.utils;

import com.tencent.singlegame.adsdk.logic.AdSDKInner;

public class ResId {
	/**
	 * Fixed at 0 as a compile-time constant; unlike every other field here it has no getter and is
	 * never looked up through ResourceUtils.
	 */
	public static final int customDialogStyle = 0;
	
	/**
	 * Layout ids, resolved with ResourceUtils.getLayoutId. A value of 0 means not yet found, so
	 * the matching getter repeats the lookup on every call until a nonzero id comes back.
	 */
	public static int tencent_singlegame_dialog_adview_h;
	public static int tencent_singlegame_dialog_adview_v;
	public static int tencent_singlegame_dialog_adview_item_h;
	public static int tencent_singlegame_dialog_adview_item_v;
	public static int tencent_singlegame_dialog_imgad;
	public static int tencent_singlegame_dialog_splash;
	public static int tencent_singlegame_float_view;
	
	/**
	 * View ids resolved with ResourceUtils.getId, so the lookup asks for resource type id rather
	 * than layout.
	 */
	public static int tencent_singlegame_adview_item_container;
	public static int tencent_singlegame_adview_bigimg_h;
	public static int tencent_singlegame_adview_bigimg_v;
	public static int tencent_singlegame_adview_bigimg_container;
	
	/**
	 * More view ids, also resolved with ResourceUtils.getId; each _h/_v pair here can be reached
	 * through a one-argument selector as well as through its own getter.
	 */
	public static int tencent_singlegame_adsdk_adview_listview_h;
	public static int tencent_singlegame_adsdk_adview_listview_v;
	public static int tencent_singlegame_adsdk_adview_close_h;
	public static int tencent_singlegame_adsdk_adview_close_v;
	public static int tencent_singlegame_adsdk_adviewitem_root;
	public static int tencent_singlegame_adsdk_adviewitem_icon_h;
	public static int tencent_singlegame_adsdk_adviewitem_icon_v;
	public static int tencent_singlegame_adsdk_adviewitem_gametitle_h;
	public static int tencent_singlegame_adsdk_adviewitem_gametitle_v;
	public static int tencent_singlegame_adsdk_adviewitem_gamedesc_h;
	public static int tencent_singlegame_adsdk_adviewitem_gamedesc_v;
	public static int tencent_singlegame_adsdk_adviewitem_gamename_h;
	public static int tencent_singlegame_adsdk_adviewitem_gamename_v;
	public static int tencent_singlegame_adsdk_adviewitem_downloadbtn;
	public static int tencent_singlegame_adsdk_dialog_adview_root_h;
	public static int tencent_singlegame_adsdk_dialog_adview_root_v;
	public static int tencent_singlegame_adsdk_imgad_close;
	public static int tencent_singlegame_adsdk_imgad_iv;
	public static int tencent_singlegame_adsdk_float_view_icon_imageView;
	
	/**
	 * Lazy lookup: after the first nonzero result, later calls return the cached field and skip
	 * the name search. If the layout name is absent from the app package, getIdentifier yields 0,
	 * the field stays 0 and the search runs again on the next call; callers receive 0 and have to
	 * handle it.
	 */
	public static int get_tencent_singlegame_dialog_adview_h(){
		if(tencent_singlegame_dialog_adview_h == 0){
			// The string literal is the key for getIdentifier and must match the layout resource
			// name; it is written out here, not derived from the field name, so renaming the
			// resource without changing this literal leaves the id at 0.
			tencent_singlegame_dialog_adview_h = ResourceUtils.getLayoutId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_dialog_adview_h");
		}
		return tencent_singlegame_dialog_adview_h;
	}
	/**
	 * Same caching as the _h layout getter, but the two fields are independent: resolving one
	 * leaves the other at 0 until its own getter runs.
	 */
	public static int get_tencent_singlegame_dialog_adview_v(){
		if(tencent_singlegame_dialog_adview_v == 0){
			tencent_singlegame_dialog_adview_v = ResourceUtils.getLayoutId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_dialog_adview_v");
		}
		return tencent_singlegame_dialog_adview_v;
	}
	/**
	 * Once this item layout id is cached, repeated calls cost only a field read, so calling it per
	 * item avoids a getIdentifier search each time.
	 */
	public static int get_tencent_singlegame_dialog_adview_item_h(){
		if(tencent_singlegame_dialog_adview_item_h == 0){
			tencent_singlegame_dialog_adview_item_h = ResourceUtils.getLayoutId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_dialog_adview_item_h");
		}
		return tencent_singlegame_dialog_adview_item_h;
	}
	public static int get_tencent_singlegame_dialog_adview_item_v(){
		if(tencent_singlegame_dialog_adview_item_v == 0){
			tencent_singlegame_dialog_adview_item_v = ResourceUtils.getLayoutId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_dialog_adview_item_v");
		}
		return tencent_singlegame_dialog_adview_item_v;
	}
	public static int get_tencent_singlegame_dialog_imgad(){
		if(tencent_singlegame_dialog_imgad == 0){
			tencent_singlegame_dialog_imgad = ResourceUtils.getLayoutId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_dialog_imgad");
		}
		return tencent_singlegame_dialog_imgad;
	}
	public static int get_tencent_singlegame_dialog_splash(){
		if(tencent_singlegame_dialog_splash == 0){
			tencent_singlegame_dialog_splash = ResourceUtils.getLayoutId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_dialog_splash");
		}
		return tencent_singlegame_dialog_splash;
	}
	/**
	 * As with the other getters, a 0 here can come from a missing resource or from an exception
	 * swallowed inside ResourceUtils; the two cases are not told apart.
	 */
	public static int get_tencent_singlegame_float_view(){
		if(tencent_singlegame_float_view == 0){
			tencent_singlegame_float_view = ResourceUtils.getLayoutId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_float_view");
		}
		return tencent_singlegame_float_view;
	}
	
	/**
	 * First of the view-id getters: caching works as for the layouts, but the lookup uses resource
	 * type id, so a layout with the same name would not match.
	 */
	public static int get_tencent_singlegame_adview_item_container(){
		if(tencent_singlegame_adview_item_container == 0){
			tencent_singlegame_adview_item_container = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adview_item_container");
		}
		return tencent_singlegame_adview_item_container;
	}
	/**
	 * Picks a variant by comparing the argument, ignoring case, with the full _h resource name;
	 * anything else falls to _v. Example: "TENCENT_SINGLEGAME_ADVIEW_BIGIMG_H" returns the _h id,
	 * while "h" or null returns the _v id, since equalsIgnoreCase is false for null.
	 */
	public static int get_tencent_singlegame_adview_bigimg(String oriention){
		if("tencent_singlegame_adview_bigimg_h".equalsIgnoreCase(oriention)){
			return get_tencent_singlegame_adview_bigimg_h();
		}
		else{
			return get_tencent_singlegame_adview_bigimg_v();
		}
	}
	/**
	 * Reached both directly and through the selector above; both paths read and fill the same
	 * cached field.
	 */
	public static int get_tencent_singlegame_adview_bigimg_h(){
		if(tencent_singlegame_adview_bigimg_h == 0){
			tencent_singlegame_adview_bigimg_h = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adview_bigimg_h");
		}
		return tencent_singlegame_adview_bigimg_h;
	}
	public static int get_tencent_singlegame_adview_bigimg_v(){
		if(tencent_singlegame_adview_bigimg_v == 0){
			tencent_singlegame_adview_bigimg_v = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adview_bigimg_v");
		}
		return tencent_singlegame_adview_bigimg_v;
	}
	/**
	 * The container has a single field and no selector, so there is no _h/_v choice for it.
	 */
	public static int get_tencent_singlegame_adview_bigimg_container(){
		if(tencent_singlegame_adview_bigimg_container == 0){
			tencent_singlegame_adview_bigimg_container = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adview_bigimg_container");
		}
		return tencent_singlegame_adview_bigimg_container;
	}
	
	/**
	 * Same rule as the big-image selector: only the listview _h name, case aside, selects _h. For
	 * example "tencent_singlegame_adsdk_adview_listview_v" and "" both return the _v id.
	 */
	public static int get_tencent_singlegame_adsdk_adview_listview(String oriention){
		if("tencent_singlegame_adsdk_adview_listview_h".equalsIgnoreCase(oriention)){
			return get_tencent_singlegame_adsdk_adview_listview_h();
		}
		else{
			return get_tencent_singlegame_adsdk_adview_listview_v();
		}
	}
	public static int get_tencent_singlegame_adsdk_adview_listview_h(){
		if(tencent_singlegame_adsdk_adview_listview_h == 0){
			tencent_singlegame_adsdk_adview_listview_h = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adview_listview_h");
		}
		return tencent_singlegame_adsdk_adview_listview_h;
	}
	public static int get_tencent_singlegame_adsdk_adview_listview_v(){
		if(tencent_singlegame_adsdk_adview_listview_v == 0){
			tencent_singlegame_adsdk_adview_listview_v = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adview_listview_v");
		}
		return tencent_singlegame_adsdk_adview_listview_v;
	}
	/**
	 * Compares against the close _h name specifically, not a shared flag, so passing the listview
	 * _h name here returns the close _v id.
	 */
	public static int get_tencent_singlegame_adsdk_adview_close(String oriention){
		if("tencent_singlegame_adsdk_adview_close_h".equalsIgnoreCase(oriention)){
			return get_tencent_singlegame_adsdk_adview_close_h();
		}
		else{
			return get_tencent_singlegame_adsdk_adview_close_v();
		}
	}
	public static int get_tencent_singlegame_adsdk_adview_close_h(){
		if(tencent_singlegame_adsdk_adview_close_h == 0){
			tencent_singlegame_adsdk_adview_close_h = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adview_close_h");
		}
		return tencent_singlegame_adsdk_adview_close_h;
	}
	public static int get_tencent_singlegame_adsdk_adview_close_v(){
		if(tencent_singlegame_adsdk_adview_close_v == 0){
			tencent_singlegame_adsdk_adview_close_v = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adview_close_v");
		}
		return tencent_singlegame_adsdk_adview_close_v;
	}
	/**
	 * A single id with no _h/_v pair and no selector.
	 */
	public static int get_tencent_singlegame_adsdk_adviewitem_root(){
		if(tencent_singlegame_adsdk_adviewitem_root == 0){
			tencent_singlegame_adsdk_adviewitem_root = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adviewitem_root");
		}
		return tencent_singlegame_adsdk_adviewitem_root;
	}
	/**
	 * Each selector needs the full name of its own _h resource, so one shared string passed to
	 * several selectors selects _h in at most one of them.
	 */
	public static int get_tencent_singlegame_adsdk_adviewitem_icon(String oriention){
		if("tencent_singlegame_adsdk_adviewitem_icon_h".equalsIgnoreCase(oriention)){
			return get_tencent_singlegame_adsdk_adviewitem_icon_h();
		}
		else{
			return get_tencent_singlegame_adsdk_adviewitem_icon_v();
		}
	}
	public static int get_tencent_singlegame_adsdk_adviewitem_icon_h(){
		if(tencent_singlegame_adsdk_adviewitem_icon_h == 0){
			tencent_singlegame_adsdk_adviewitem_icon_h = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adviewitem_icon_h");
		}
		return tencent_singlegame_adsdk_adviewitem_icon_h;
	}
	public static int get_tencent_singlegame_adsdk_adviewitem_icon_v(){
		if(tencent_singlegame_adsdk_adviewitem_icon_v == 0){
			tencent_singlegame_adsdk_adviewitem_icon_v = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adviewitem_icon_v");
		}
		return tencent_singlegame_adsdk_adviewitem_icon_v;
	}
	/**
	 * Case is ignored, so "Tencent_SingleGame_AdSDK_AdViewItem_GameTitle_H" still selects the _h
	 * id; any other spelling returns the _v id.
	 */
	public static int get_tencent_singlegame_adsdk_adviewitem_gametitle(String oriention){
		if("tencent_singlegame_adsdk_adviewitem_gametitle_h".equalsIgnoreCase(oriention)){
			return get_tencent_singlegame_adsdk_adviewitem_gametitle_h();
		}
		else{
			return get_tencent_singlegame_adsdk_adviewitem_gametitle_v();
		}
	}
	public static int get_tencent_singlegame_adsdk_adviewitem_gametitle_h(){
		if(tencent_singlegame_adsdk_adviewitem_gametitle_h == 0){
			tencent_singlegame_adsdk_adviewitem_gametitle_h = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adviewitem_gametitle_h");
		}
		return tencent_singlegame_adsdk_adviewitem_gametitle_h;
	}
	public static int get_tencent_singlegame_adsdk_adviewitem_gametitle_v(){
		if(tencent_singlegame_adsdk_adviewitem_gametitle_v == 0){
			tencent_singlegame_adsdk_adviewitem_gametitle_v = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adviewitem_gametitle_v");
		}
		return tencent_singlegame_adsdk_adviewitem_gametitle_v;
	}
	/**
	 * No trimming is done, so "tencent_singlegame_adsdk_adviewitem_gamedesc_h " with a trailing
	 * space fails the comparison and returns the _v id.
	 */
	public static int get_tencent_singlegame_adsdk_adviewitem_gamedesc(String oriention){
		if("tencent_singlegame_adsdk_adviewitem_gamedesc_h".equalsIgnoreCase(oriention)){
			return get_tencent_singlegame_adsdk_adviewitem_gamedesc_h();
		}
		else{
			return get_tencent_singlegame_adsdk_adviewitem_gamedesc_v();
		}
	}
	public static int get_tencent_singlegame_adsdk_adviewitem_gamedesc_h(){
		if(tencent_singlegame_adsdk_adviewitem_gamedesc_h == 0){
			tencent_singlegame_adsdk_adviewitem_gamedesc_h = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adviewitem_gamedesc_h");
		}
		return tencent_singlegame_adsdk_adviewitem_gamedesc_h;
	}
	public static int get_tencent_singlegame_adsdk_adviewitem_gamedesc_v(){
		if(tencent_singlegame_adsdk_adviewitem_gamedesc_v == 0){
			tencent_singlegame_adsdk_adviewitem_gamedesc_v = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adviewitem_gamedesc_v");
		}
		return tencent_singlegame_adsdk_adviewitem_gamedesc_v;
	}
	/**
	 * Follows the same selection rule as the other selectors; the gamename _h name is the only
	 * string that selects _h.
	 */
	public static int get_tencent_singlegame_adsdk_adviewitem_gamename(String oriention){
		if("tencent_singlegame_adsdk_adviewitem_gamename_h".equalsIgnoreCase(oriention)){
			return get_tencent_singlegame_adsdk_adviewitem_gamename_h();
		}
		else{
			return get_tencent_singlegame_adsdk_adviewitem_gamename_v();
		}
	}
	public static int get_tencent_singlegame_adsdk_adviewitem_gamename_h(){
		if(tencent_singlegame_adsdk_adviewitem_gamename_h == 0){
			tencent_singlegame_adsdk_adviewitem_gamename_h = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adviewitem_gamename_h");
		}
		return tencent_singlegame_adsdk_adviewitem_gamename_h;
	}
	public static int get_tencent_singlegame_adsdk_adviewitem_gamename_v(){
		if(tencent_singlegame_adsdk_adviewitem_gamename_v == 0){
			tencent_singlegame_adsdk_adviewitem_gamename_v = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adviewitem_gamename_v");
		}
		return tencent_singlegame_adsdk_adviewitem_gamename_v;
	}
	/**
	 * AdSDKInner.getInstance().getContext() is called only while the field is 0, so once this id
	 * has been cached the getter no longer needs the SDK context.
	 */
	public static int get_tencent_singlegame_adsdk_adviewitem_downloadbtn(){
		if(tencent_singlegame_adsdk_adviewitem_downloadbtn == 0){
			tencent_singlegame_adsdk_adviewitem_downloadbtn = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_adviewitem_downloadbtn");
		}
		return tencent_singlegame_adsdk_adviewitem_downloadbtn;
	}
	/**
	 * Selects between the dialog root ids, which are looked up separately from the adviewitem root
	 * id.
	 */
	public static int get_tencent_singlegame_adsdk_dialog_adview_root(String oriention){
		if("tencent_singlegame_adsdk_dialog_adview_root_h".equalsIgnoreCase(oriention)){
			return get_tencent_singlegame_adsdk_dialog_adview_root_h();
		}
		else{
			return get_tencent_singlegame_adsdk_dialog_adview_root_v();
		}
	}
	public static int get_tencent_singlegame_adsdk_dialog_adview_root_h(){
		if(tencent_singlegame_adsdk_dialog_adview_root_h == 0){
			tencent_singlegame_adsdk_dialog_adview_root_h = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_dialog_adview_root_h");
		}
		return tencent_singlegame_adsdk_dialog_adview_root_h;
	}
	public static int get_tencent_singlegame_adsdk_dialog_adview_root_v(){
		if(tencent_singlegame_adsdk_dialog_adview_root_v == 0){
			tencent_singlegame_adsdk_dialog_adview_root_v = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_dialog_adview_root_v");
		}
		return tencent_singlegame_adsdk_dialog_adview_root_v;
	}
	/**
	 * The close and image ids for the image ad are separate lookups; resolving one leaves the
	 * other at 0 until its own getter is called.
	 */
	public static int get_tencent_singlegame_adsdk_imgad_close(){
		if(tencent_singlegame_adsdk_imgad_close == 0){
			tencent_singlegame_adsdk_imgad_close = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_imgad_close");
		}
		return tencent_singlegame_adsdk_imgad_close;
	}
	public static int get_tencent_singlegame_adsdk_imgad_iv(){
		if(tencent_singlegame_adsdk_imgad_iv == 0){
			tencent_singlegame_adsdk_imgad_iv = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_imgad_iv");
		}
		return tencent_singlegame_adsdk_imgad_iv;
	}
	/**
	 * The literal, with its upper-case V, is passed to getIdentifier unchanged; unlike the
	 * selectors, no case folding happens here.
	 */
	public static int get_tencent_singlegame_adsdk_float_view_icon_imageView(){
		if(tencent_singlegame_adsdk_float_view_icon_imageView == 0){
			tencent_singlegame_adsdk_float_view_icon_imageView = ResourceUtils.getId(AdSDKInner.getInstance().getContext(), "tencent_singlegame_adsdk_float_view_icon_imageView");
		}
		return tencent_singlegame_adsdk_float_view_icon_imageView;
	}
}

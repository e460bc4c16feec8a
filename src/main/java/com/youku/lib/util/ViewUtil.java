/*
 * Walks Android view trees. Depth-first recursive searches collect views by keyed tag, plain tag
 * or exact class name, adding the root first and then each child subtree in child-index order.
 * Upward walks through getParent test ancestry or find an ancestor by id. A short state string
 * aids debugging, and layout parameters can be built from a layout resource's root element.
 */
package com.youku.lib.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {
    /**
     * Four characters in fixed order (focused, enabled, selected, pressed), with '.' for false: a
     * focused, enabled view that is neither selected nor pressed gives "FN..".
     */
    public static String getDrawableState(View v) {
        String s = "";
        s += v.isFocused() ? "F" : ".";
        s += v.isEnabled() ? "N" : ".";
        s += v.isSelected() ? "S" : ".";
        s += v.isPressed() ? "P" : ".";
        return s;
    }

    /**
     * Returns a new list; rootView must be non-null because getTag is called on it.
     */
    public static List<View> findViewsWithTagId(View rootView, int id_tag){
        ArrayList<View> tagViews = new ArrayList<View>();
        findViewsWithTagId(rootView,tagViews,id_tag);
        return tagViews;
    }

    public static void findViewsWithTagId(View rootView,ArrayList<View> tagViews,int id_tag){
        // Any non-null value stored under id_tag counts as a match, whatever it holds.
        Object tagObject = rootView.getTag(id_tag);
        if (tagObject != null) {
            tagViews.add(rootView);
        }
        if(rootView instanceof ViewGroup){
            ViewGroup vg = (ViewGroup)rootView;
            for(int i = 0; i < vg.getChildCount(); i++){
                findViewsWithTagId(vg.getChildAt(i), tagViews, id_tag);
            }
        }
    }
    /**
     * 查找rootView下的包括rootView在内的所有tag为tagStr的View，并将其加入到结果集合中
     *
     * @param rootView
     * @param tagViews
     * @param tagStr
     */
    public static void findViewsWithTag(View rootView, ArrayList<View> tagViews, Object tagStr) {
        // A null argument makes the call a no-op and leaves tagViews unchanged.
        if (tagStr == null || rootView == null || tagViews == null)
            return;
        Object tagObj = rootView.getTag();
        // Identity is checked first, then equals, so tags that are equal by value also match.
        if (tagObj == tagStr || tagStr.equals(tagObj)) {
            tagViews.add(rootView);
        }

        if (rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootView;
            for (int i = 0; i < vg.getChildCount(); i++) {
                findViewsWithTag(vg.getChildAt(i), tagViews, tagStr);
            }
        }
    }

    /**
     * 判断是否是当前视图的孩子
     *
     * @param child
     */
    public static boolean isParentOf(ViewGroup parent, View child) {
        if (parent == null || child == null)
            return false;
        // Climbs one parent per call and stops at the first parent that is not a View, such as the
        // view root. Because only ancestors are compared, a view is not reported as its own
        // parent.
        ViewParent pparent = child.getParent();
        if (pparent == null || !(pparent instanceof View)) {
            return false;
        }
        return parent == pparent || isParentOf(parent, (View) pparent);
    }

    /**
     * 查找指定view的id为resId的父view
     *
     * @param view
     * @param resId
     */
    public static View findParentWithId(View view, int resId) {
        // Returns null at once for a null view or NO_ID. The view itself is checked before its
        // ancestors, so a matching view returns itself.
        if (view == null || resId == View.NO_ID)
            return null;
        View parentView = null;
        if (resId == view.getId()) {
            return view;
        } else {
            ViewParent pp = view.getParent();
            if (pp instanceof View) {
                parentView = findParentWithId((View) pp, resId);
            }
        }
        return parentView;
    }

    /**
     * 查找view下的所有fullClas名字等于fullClassName的View
     *
     * @param rootView
     * @param fullClassName
     */
    public static List<View> findViews(ViewGroup rootView, String fullClassName) {
        List<View> views = new ArrayList<View>();
        findView(rootView, views, fullClassName);
        return views;
    }

    /**
     * 查找view下的所有fullClas名字等于fullClassName的View
     *
     * @param rootView
     * @param fullClassName
     */
    public static void findView(View rootView, List<View> views, String fullClassName) {
        if (rootView == null)
            return;
        // Only an exact runtime class name matches, so subclasses of the named class are not
        // collected.
        Class curClass = rootView.getClass();
        String curClassName = curClass.getName();
        if (curClassName.equals(fullClassName)) {
            views.add(rootView);
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootView;
            for (int i = 0; i < vg.getChildCount(); i++) {
                findView(vg.getChildAt(i), views, fullClassName);
            }
        }
    }

    /**
     * 根据layout的布局来生成parentView的根据属性Layout
     *
     * @param c
     * @param layoutResId
     */
    public static ViewGroup.LayoutParams genColumnLayoutParams(Context c, int layoutResId, ViewGroup parentView) {
        // Skips tokens up to the first start tag, which is the layout's root element, and lets
        // parentView build the params from its attributes, so the params type is whatever
        // parentView's class generates. Any failure, including a missing resource or a null
        // parentView, is printed and gives null.
        ViewGroup.LayoutParams resultParams = null;
        try {
            XmlResourceParser xmlResourceParser = c.getResources().getLayout(layoutResId);
            while (xmlResourceParser.nextToken() != XmlPullParser.START_TAG) {
            }
            resultParams = parentView.generateLayoutParams(xmlResourceParser);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultParams;
    }
}

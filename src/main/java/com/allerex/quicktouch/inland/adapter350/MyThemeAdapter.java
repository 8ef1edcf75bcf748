/*
 * Shows a list of theme package names in a ViewPager, nine themes to a page, and inflates each
 * page once into a cached grid view. The nine cells on a page are found by id names built from the
 * cell index. The constructor and setThemes rebuild every page through createPages.
 * updateSelection instead rewrites the cached views in place, refreshing icons, labels, remove
 * buttons and the selection mark. Each cell gets click, long-press and remove listeners that
 * receive this adapter and the theme's index in themePackages. Because getItemPosition returns
 * POSITION_NONE, every notifyDataSetChanged makes the pager drop its pages and call
 * instantiateItem again, which hands back the cached views.
 */
package com.allerex.quicktouch.inland.adapter350;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.actions2.ThemeManager;

import java.util.ArrayList;

public class MyThemeAdapter extends PagerAdapter{
	/**
	 * One inflated view per page, where the list index is the pager position; instantiateItem
	 * returns these same objects, so they have to be rebuilt whenever themePackages changes.
	 */
	private ArrayList<View> pageViews= new ArrayList<View>();
	Context context;
	ArrayList<String> themePackages=new ArrayList<String>();	
	/**
	 * Index into themePackages of the theme that gets the selected mark; it is compared with each
	 * cell's global position.
	 */
	private int selectedPosition;
	private boolean editable=false;
	public MyThemeAdapter(Context context, ArrayList<String> themePackages, int selectedPosition, boolean editable) {
		super();
		this.context = context;
		this.selectedPosition = selectedPosition;
		this.themePackages = themePackages;
		// editable has to be set before createPages runs, because createPages reads it to decide
		// whether remove buttons are shown.
		setEditMode(editable);
		createPages();
	}

	// Each page shows up to 9 themes.
	private void createPages() {
		pageViews.clear();
		int pageCount = getCount();
		Resources res=context.getResources();
		String pkg=context.getPackageName();
		for (int i = 0; i < pageCount; i++) {
			View view = LayoutInflater.from(context).inflate(com.allerex.quicktouch.inland.R.layout.activity_item_my_theme,null);
			for(int key=0;key<9;key++){
				// Ids are resolved by name at runtime, so key 4 looks up "theme_4",
				// "item_theme_bg_4" and so on; the layout needs all five ids for keys 0 through 8.
				RelativeLayout item=(RelativeLayout)view.findViewById(res.getIdentifier("theme_"+key, "id", pkg));
				ImageView background=(ImageView)view.findViewById(res.getIdentifier("item_theme_bg_"+key, "id", pkg));
				TextView title=(TextView)view.findViewById(res.getIdentifier("item_theme_label_"+key, "id", pkg));
				ImageView imagetag=(ImageView)view.findViewById(res.getIdentifier("item_theme_imagetag_"+key, "id", pkg));
				ImageView close=(ImageView)view.findViewById(res.getIdentifier("ic_item_close_"+key, "id", pkg));
				// Global index is page * 9 + key, so page 1, key 2 is theme 11; with 20 themes,
				// page 2 binds only keys 0 and 1 (positions 18 and 19) and leaves the other cells
				// as inflated.
				if(i*9+key<getThemeCount()){
					int position=i*9+key;
					String themePackage=themePackages.get(position);
					item.setOnClickListener(new ThemeSelectListener(this, themePackage, position));
					item.setOnLongClickListener(new ThemeLongPressListener(this));
					// The app's own package stands for the built-in default theme: it gets the
					// launcher icon and the default_theme label, and no remove listener is wired
					// in this branch.
					if(themePackage.equals(context.getPackageName())){
						String defaultText = context.getResources().getString(com.allerex.quicktouch.inland.R.string.default_theme);
						background.setImageResource(com.allerex.quicktouch.inland.R.drawable.ic_launcher);
						title.setText(defaultText);
					}
					else {
						String name=ThemeManager.getInstance().getThemeLabel(context, themePackage).toString();
						background.setImageBitmap(ThemeManager.getInstance().getLauncherIcon(themePackage));
						title.setText(name);
						if(editable){
							// In edit mode the close icon is made visible for every position
							// except 0, but the remove listener is attached for position 0 as
							// well.
							if(position!=0){
								close.setVisibility(View.VISIBLE);
							}
							close.setOnClickListener(new ThemeRemoveListener(this, themePackage, position));
						}else {
							close.setVisibility(View.GONE);
						}
					}
					if(selectedPosition == position){
						imagetag.setImageResource(com.allerex.quicktouch.inland.R.drawable.my_theme_selected);
						imagetag.setVisibility(View.VISIBLE);
					}
					else{
						imagetag.setVisibility(View.GONE);
					}
				}
			}
			pageViews.add(view);
		}
	}
	public final int getThemeCount(){
		// A null list counts as zero themes, so getCount reports zero pages.
		return (themePackages==null)?0:themePackages.size();
	}
	/**
	 * Reuses pageViews as they are, so the page count must not have grown since the last
	 * createPages; every listener is rebound with fresh positions, and unlike createPages the
	 * remove-button branch also runs for the default-theme cell.
	 */
	public final void updateSelection(int selectedPosition){		
		int pageCount = getCount();
		Resources res=context.getResources();
		String pkg=context.getPackageName();
		for (int i = 0; i < pageCount; i++) {
			View view = pageViews.get(i);
			for(int key=0;key<9;key++){
				RelativeLayout item=(RelativeLayout)view.findViewById(res.getIdentifier("theme_"+key, "id", pkg));
				ImageView background=(ImageView)view.findViewById(res.getIdentifier("item_theme_bg_"+key, "id", pkg));
				TextView title=(TextView)view.findViewById(res.getIdentifier("item_theme_label_"+key, "id", pkg));
				ImageView imagetag=(ImageView)view.findViewById(res.getIdentifier("item_theme_imagetag_"+key, "id", pkg));
				ImageView close=(ImageView)view.findViewById(res.getIdentifier("ic_item_close_"+key, "id", pkg));
				if(i*9+key<getThemeCount()){
					int position=i*9+key;
					String themePackage=themePackages.get(position);
					item.setOnClickListener(new ThemeSelectListener(this, themePackage, position));
					item.setOnLongClickListener(new ThemeLongPressListener(this));
					if(themePackage.equals(context.getPackageName())){
						String defaultText = context.getResources().getString(com.allerex.quicktouch.inland.R.string.default_theme);
						background.setImageResource(com.allerex.quicktouch.inland.R.drawable.ic_launcher);
						title.setText(defaultText);
					}
					else {
						String name=ThemeManager.getInstance().getThemeLabel(context, themePackage).toString();
						background.setImageBitmap(ThemeManager.getInstance().getLauncherIcon(themePackage));
						title.setText(name);
					}
					if(editable){
						if(position!=0){
							close.setVisibility(View.VISIBLE);
						}
						close.setOnClickListener(new ThemeRemoveListener(this, themePackage, position));
					}else {
						close.setVisibility(View.GONE);
					}
					// -1 leaves the selection marks unchanged
					if(selectedPosition !=-1)
					{
						if(selectedPosition == position){
							imagetag.setImageResource(com.allerex.quicktouch.inland.R.drawable.my_theme_selected);
							imagetag.setVisibility(View.VISIBLE);
						}
						else{
							imagetag.setVisibility(View.GONE);
						}
					}					
				}
			}
			// Redraws the page so the changed labels and marks show without re-inflating it.
			view.invalidate();
		}
	}
	/**
	 * Replaces the list and rebuilds all cached pages; setThemes itself does not notify the pager.
	 */
	public final void setThemes(ArrayList<String> themes, int selectedPosition) {
		themePackages=themes;
		this.selectedPosition=selectedPosition;
		createPages();
	}
	/**
	 * Only the flag and the pager notification change here; existing cells keep their close-button
	 * state until createPages or updateSelection runs again.
	 */
	public final void setEditMode(boolean editable){
		this.editable=editable;
		notifyDataSetChanged();
	}	
	public final boolean isEditable(){
		return editable;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Only detaches the view the pager passes in, which may be a page replaced by setThemes.
		// Views still in pageViews can be attached again by instantiateItem.
		ViewPager pViewPager = ((ViewPager) container);
		pViewPager.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Ceiling division: 0 themes give 0 pages, 9 give 1, and 10 give 2.
		return (getThemeCount() % 9 == 0 ? 0 : 1) + getThemeCount() / 9;
	}
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
	/**
	 * Attaches the cached page view and returns that same view as the page key, which matches the
	 * identity check in isViewFromObject.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

/*
 * Builds options-menu items from the engine's configurable menus and attaches the icons fetched by
 * WeAppMenuIconTask. downloadIcons starts the fetch, and addMenus adds one item per entry whose
 * click runs that entry's actions against the engine's root component. The task later fills
 * configurableMenus and result and invalidates the menu, so addMenus can run again with icons.
 */
package com.taobao.weapp.tb.menu;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.taobao.util.SafeHandler;
import android.view.Menu;
import android.view.MenuItem;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.action.WeAppActionManager;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.data.dataobject.WeAppMenuDO;

import java.util.List;
import java.util.Map;

public class WeAppMenuLoader {
	
	public FragmentActivity               mContext;
	public boolean                        isInit = false;
	private boolean                       isAddMenus = false;
	public WeAppComponent                 view;
	public WeAppMenuDO[]                  configurableMenus;
	public Map<WeAppMenuDO, Drawable>     result;
	public boolean						  isMenuSet;
	protected WeAppEngine                 mEngine;

	public WeAppMenuLoader(WeAppEngine engine, FragmentActivity context){
		this.mEngine = engine;
		this.mContext = context;
	}
	
    /**
     * Once a pass has run with icons available, later calls add nothing; each earlier pass adds a
     * new item per entry to the given menu.
     */
    public void addMenus(Menu mMenu){
		if(configurableMenus != null && !isAddMenus ) {
			for (final WeAppMenuDO cm : configurableMenus) {
				MenuItem menuItem = mMenu.add(cm.getName())
						.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem menuItem) {
								List<WeAppActionDO> cas = cm.getActions();

								// The root component is read at click time and replaces whatever
								// view the icon task stored.
								view = mEngine.getRootComponent();

								WeAppActionManager.executeAll(view, cas);

								return true;
							}

						});
				// Without icons every item is added without an icon and isAddMenus stays false, so
				// a later call runs the loop again.
				if (menuItem == null || result == null) {
					continue;
				}
				menuItem.setIcon(result.get(cm));
				// Show position 1 requests the collapse-action-view flag and position 0 shows the
				// item in the bar if there is room; any other position, or a missing icon, keeps
				// the default placement.
				if (menuItem.getIcon() != null && cm.getShowPosition() == 1) {
					MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
				} else if (menuItem.getIcon() != null && cm.getShowPosition() == 0) {
					MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
				}
			}
			if (result != null) {
				isAddMenus = true;
			}
		}
    }
    
    public void supportInvalidateOptionsMenu(){
    	mContext.supportInvalidateOptionsMenu();
    }

	public void downloadIcons(Menu mMenu) {
		// Runs at most once, because isMenuSet is set only after the engine returns a non-null
		// list; a null list lets a later call retry. configurableMenus is set here so addMenus can
		// add text-only items before the icons arrive.
		if(!isMenuSet && mEngine != null) {
			List<WeAppMenuDO> menuItems = mEngine.getMenus();
			if(menuItems != null) {
				WeAppMenuDO[] cms = menuItems.toArray(new WeAppMenuDO[] {});
				configurableMenus = cms;
				new WeAppMenuIconTask(mContext, this, mMenu, mEngine.getRootComponent(),new SafeHandler())
						.execute(cms);
				isMenuSet = true;
			}
		}
	}
}

/*
 * Applies styles to Android views by choosing an ObjectRender from the view's class and a style
 * key from the view's id name. The shared instance registers renderers for nine widget classes,
 * and lookup walks up the superclass chain to the nearest registered class. recursiveLoopChildren
 * renders a ViewGroup and every descendant, and installs a hierarchy listener so that children
 * added later are rendered too. A single view is rendered only when StyleManager knows its key in
 * the current bundle's key map or in the group's resource map. renderSingleView rewrites the
 * shared bundleName, which every later render also reads.
 */
package com.tmall.stylekit.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tmall.stylekit.listener.IJsonResourceLoader;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.render.ButtonRender;
import com.tmall.stylekit.render.EditTextRender;
import com.tmall.stylekit.render.ImageButtonRender;
import com.tmall.stylekit.render.ImageViewRender;
import com.tmall.stylekit.render.LinearLayoutRender;
import com.tmall.stylekit.render.ListViewRender;
import com.tmall.stylekit.render.ObjectRender;
import com.tmall.stylekit.render.RelativeLayoutRender;
import com.tmall.stylekit.render.TextViewRender;
import com.tmall.stylekit.render.ViewRender;
import com.tmall.stylekit.util.LogUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class RenderManager implements IJsonResourceLoader {
    private static RenderManager instance;
    /**
     * A soft reference does not keep the activity alive; once it is cleared, render(View) skips
     * every view.
     */
    private SoftReference<Activity> mActivity;

    /**
     * A ViewGroup present as a key here is skipped, together with its whole subtree, during
     * recursive rendering.
     */
    private HashMap<View, String> specilViews = new HashMap<View, String>();
    /**
     * Keys are fully qualified names as returned by Class.getName, which is the form getClassName
     * looks up.
     */
    private HashMap<String, ObjectRender> rendersMap = new HashMap<String, ObjectRender>();
    /**
     * Group passed when the hierarchy listener renders views that are added later.
     */
    private String groupName = "";
    protected String defaultGroup = "common";
    protected String defaultBundleName = "default_detail";
    /**
     * Shared current bundle; renderSingleView overwrites it and all later renders use the new
     * value.
     */
    protected String bundleName = defaultBundleName;

    private ViewGroup.OnHierarchyChangeListener listener = new ViewGroup.OnHierarchyChangeListener() {

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            // An added ViewGroup is walked in full, so its descendants are styled and it receives
            // this listener too.
            if (child instanceof ViewGroup) {
                recursiveLoopChildren((ViewGroup) child, groupName);
            } else {
                render(child, groupName);
            }
        }
    };

    /**
     * Subclasses without their own entry resolve upward; a CheckBox, for example, extends
     * CompoundButton, which extends Button, so it gets ButtonRender.
     */
    private RenderManager() {
        registerRender(EditText.class.getName(), new EditTextRender());
        registerRender(ImageView.class.getName(), new ImageViewRender());
        registerRender(Button.class.getName(), new ButtonRender());
        registerRender(ImageButton.class.getName(), new ImageButtonRender());
        registerRender(LinearLayout.class.getName(), new LinearLayoutRender());
        registerRender(RelativeLayout.class.getName(), new RelativeLayoutRender());
        registerRender(TextView.class.getName(), new TextViewRender());
        registerRender(ListView.class.getName(), new ListViewRender());
        registerRender(View.class.getName(), new ViewRender());
    }

    public static RenderManager getInstance() {
        if (instance == null) {
            instance = new RenderManager();
        }

        return instance;
    }

    public void registerRender(String className, ObjectRender render) {
        // Registering the same class name again replaces the earlier renderer.
        rendersMap.put(className, render);
    }

    private void render(Object obj, String groupName, String key, IRenderObjectListener listener) {
        if (obj != null) {
            String className = getClassName(obj.getClass());
            if (!TextUtils.isEmpty(className)) {
                // Objects with no registered class anywhere in their ancestry are silently
                // ignored.
                if (rendersMap.containsKey(className)) {
                    ObjectRender render = rendersMap.get(className);
                    if (render != null) {
                        render.render(obj, groupName, key, listener, bundleName);
                    }
                }
            }
        }
    }

    private void render(Object obj, String groupName, String key) {

        render(obj, groupName, key, null);
    }

    /**
     * 递归渲染ViewGroup及其所有子View，并监听之后新增的子View
     */
    private synchronized void recursiveLoopChildren(ViewGroup parent, String groupName) {
        try {
            // Views already registered as special are left untouched, together with their
            // children.
            if (!specilViews.containsKey(parent)) {
                render(parent, groupName);
                // This replaces any hierarchy listener the parent already had.
                parent.setOnHierarchyChangeListener(listener);

                for (int i = 0; i <= parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (child == null) {
                        continue;
                    } else {
                        if (child instanceof ViewGroup) {
                            recursiveLoopChildren((ViewGroup) child, groupName);

                        } else {
                            if (specilViews.containsKey(parent)) {
                                break;
                            } else {
                                render(child, groupName);
                            }
                        }
                    }

                }
            }
        } catch (Throwable e) {
            // Catching Throwable keeps a failing renderer from crashing the caller, but the walk
            // stops there and leaves later children unstyled.
            LogUtils.printStackTrace(e);
        }
    }

    private void render(View current, String groupName) {
        if (current != null && mActivity != null) {
            int id = current.getId();
            String bundleName = RenderManager.getInstance().bundleName;

            // Views without an id (View.NO_ID is -1) are skipped.
            if (id > 0 && mActivity != null && mActivity.get() != null) {
                // The key is the id's entry name; a view declared with @+id/title yields "title".
                String key = mActivity.get().getResources().getResourceEntryName(id);
                // The bundle's key map is checked first and the group's map second, and either
                // match renders with the same key.
                if (StyleManager.getInstance().getKeyMap(bundleName).containsKey(key)) {
                    render(current, groupName, key);
                } else if (StyleManager.getInstance().getGroupResourceMap(groupName, bundleName) != null
                    && StyleManager.getInstance().getGroupResourceMap(groupName, bundleName).containsKey(key)) {
                    render(current, groupName, key);
                }
            }
        }
    }

    /**
     * 生成单个节点
     *
     * @param current    要渲染的View
     * @param bundleKey  资源key
     * @param bundle     groupName
     * @param bundleName bundle名称
     */
    public void renderSingleView(View current, String bundleKey, String bundle, String bundleName) {

        if (current != null) {
            if (TextUtils.isEmpty(bundleName)) {
                // An empty name resets the shared bundle to "default_detail" for later renders as
                // well.
                this.bundleName = defaultBundleName;
            } else {
                if (!bundleName.equals(this.bundleName)) {
                    this.bundleName = bundleName;
                }
            }

            // An empty group, or one the current bundle does not list, falls back to "common".
            if (TextUtils.isEmpty(bundle) || (StyleManager.getInstance().getGroups(this.bundleName) == null || !StyleManager.getInstance().getGroups(this.bundleName).contains(bundle))) {
                bundle = defaultGroup;
            }

            try {
                if (StyleManager.getInstance().getKeyMap(this.bundleName).containsKey(bundleKey)) {
                    render(current, bundle, bundleKey);
                } else if (StyleManager.getInstance().getGroupResourceMap(bundle, RenderManager.getInstance().bundleName) != null
                    && StyleManager.getInstance().getGroupResourceMap(bundle, RenderManager.getInstance().bundleName).containsKey(bundleKey)) {
                    render(current, bundle, bundleKey);
                }
            } catch (Throwable ex) {
                LogUtils.printStackTrace(ex);
            }
        }
    }

    /**
     * Recurses through superclasses until it finds a registered name; a custom subclass of
     * TextView returns "android.widget.TextView".
     */
    private String getClassName(Class cla) {
        String className = cla.getName();
        if (className.equals("Object")) {
            className = "";
            return className;
        } else {
            if (!rendersMap.containsKey(className)) {
                return getClassName(cla.getSuperclass());
            }
        }

        return className;
    }
}

/*
 * Routes FRAGMENT targets into one container by adding, attaching and detaching support fragments,
 * and keeps a back stack for rollback. dispatch reads the options, calls push and commits the
 * shared transaction through finishUpdate; rollback does the same with pop. Pages are Records in a
 * circular list around a sentinel, and records above currentRecord stay linked until the next
 * stacked push. Each Record's ItemInfo also sits in an LRU cache. When an entry expires, onExpire
 * removes its fragment and pop rebuilds the page from saved state.
 */
package com.alibaba.taffy.mvc.router.dispatcher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.alibaba.taffy.core.cache.CacheMapListener;
import com.alibaba.taffy.core.cache.LRUCacheMap;
import com.alibaba.taffy.core.util.lang.MapUtil;
import com.alibaba.taffy.core.util.view.ViewUtil;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.mvc.TPageContainer;
import com.alibaba.taffy.mvc.router.context.RouterContext;
import com.alibaba.taffy.mvc.router.context.RouterOptions;
import com.alibaba.taffy.mvc.router.context.RouterResult;
import com.alibaba.taffy.mvc.router.context.RouterScope;
import com.alibaba.taffy.mvc.router.context.RouterTarget;
import com.alibaba.taffy.mvc.util.PageUtil;

import java.util.Collection;
import java.util.Map;

public class DefaultDispatcher implements CacheMapListener<String, DefaultDispatcher.ItemInfo>, RouterDispatcher {

    private final static String TAG = "DefaultRouterDispatcher";

    private TPageContainer container;
    private int containerId;
    /**
     * Shared by every push and pop step until finishUpdate commits it, so one navigation becomes
     * one commit.
     */
    private FragmentTransaction currentTransaction;
    /**
     * Fragments cached by key; expired entries are removed from the fragment manager.
     */
    private LRUCacheMap<String, ItemInfo> shared;
    /**
     * Number of records still linked after the sentinel, including pages above currentRecord that
     * pops left behind.
     */
    private int recordStackCapacitySize;
    /**
     * Position of currentRecord counted from the bottom. pop lowers it without unlinking anything,
     * so after A, B, C and one pop the size is 2 and the capacity is 3.
     */
    private int recordStackSize;
    /**
     * Limit that shrink applies at the start of each dispatch; zero or below turns it off.
     */
    private int maxStackSize;
    /**
     * Set from beforeFinish on the bottom page; when true, the next rollback finishes the
     * container, and every dispatch with a context resets it.
     */
    private boolean isExit;
    /**
     * Holds either two animation ids (enter, exit) or four (adding popEnter, popExit); any other
     * length is ignored.
     */
    private int[] transition;
    /**
     * Sentinel of the circular record list.
     */
    private Record recordStackHead;
    /**
     * Page now shown, or the sentinel when none is; a replacing push can make it a record that is
     * not linked into the list.
     */
    private Record currentRecord;

    public DefaultDispatcher(TPageContainer container) {
        this.container = container;
        this.recordStackHead = new Record();
        this.recordStackHead.prev = recordStackHead;
        this.recordStackHead.next = recordStackHead;
        this.recordStackSize = 0;
        this.recordStackCapacitySize = 0;
        this.containerId = -1;
        this.maxStackSize = 10;
        this.currentRecord = recordStackHead;
        this.isExit = false;
        // The dispatcher is its own cache listener, so cache expiry calls onExpire.
        this.shared = new LRUCacheMap<String, ItemInfo>(10, this);
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public DefaultDispatcher setTransition(int enter, int exit) {
        transition = new int[]{enter, exit};
        return this;
    }

    public DefaultDispatcher setTransition(int enter, int exit, int popEnter, int popExit) {
        transition = new int[]{enter, exit, popEnter, popExit};
        return this;
    }

    public DefaultDispatcher setMaxStackSize(int maxStackSize) {
        this.maxStackSize = maxStackSize;
        return this;
    }

    public DefaultDispatcher setMaxCacheSize(int maxCacheSize) {
        shared.setCacheSize(maxCacheSize);
        finishUpdate();
        return this;
    }

    @Override
    public void rollback() {
        rollback(true);
    }

    /**
     * Goes back one page, or asks the container to finish when already on the root page.
     */
    @Override
    public void rollback(boolean isSmooth) {
        ViewUtil.hideKeyboard(container.getCurrentFocus());
        // Needs at least two pages and a current page that PageUtil does not report as root;
        // otherwise control goes to the exit logic.
        if (recordStackSize > 1) {
            TFragment fragment = null;
            if (currentRecord != recordStackHead) {
                fragment = currentRecord.item.fragment;
            }
            if (!PageUtil.isRootPage(fragment)) {
                pop(isSmooth);
                finishUpdate();
                container.onShowPage(currentRecord.item.fragment);
                return;
            }
        }
        // Two-step exit: the first back press at the bottom only asks beforeFinish, and a true
        // result makes the next one call finish.
        if (isExit) {
            container.finish();
        } else {
            isExit = container.beforeFinish();
        }
    }

    @Override
    public void destroy() {
        isExit = false;
        container = null;
        transition = null;
        containerId = -1;
        shared.clear();
        clearStack();
    }

    @Override
    public void clear() {
        try {
            Collection<ItemInfo> values = shared.values();
            // No animations are set unless a transaction is already pending, in which case these
            // removals join that transaction.
            FragmentTransaction ft = beginTransaction(false);
            for (ItemInfo value : values) {
                if (value.fragment != null) {
                    ft.remove(value.fragment);
                }
            }
            shared.clear();
            clearStack();
            finishUpdate();
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage(), t);
        }
    }

    /**
     * Unlinks all records and resets the stack counters.
     */
    private void clearStack() {
        // Cutting both ends isolates the sentinel, so no old record is reachable from it; the
        // guards keep the sentinel's own links intact when the list is empty.
        if (recordStackHead.next != recordStackHead) {
            recordStackHead.next.prev = null;
        }
        recordStackHead.next = recordStackHead;
        if (recordStackHead.prev != recordStackHead) {
            recordStackHead.prev.next = null;
        }
        recordStackHead.prev = recordStackHead;
        recordStackSize = 0;
        recordStackCapacitySize = 0;
        currentRecord = recordStackHead;
    }

    /**
     * 处理返回事件，如果返回事件被当前页处理了
     */
    @Override
    public boolean onRollback() {
        // The current page gets the first chance at a back press; true means its onBackPressed
        // consumed it.
        return currentRecord != recordStackHead && currentRecord.item.fragment != null
                && currentRecord.item.fragment.onBackPressed();
    }

    /**
     * Returns the pending transaction, opening one with the configured animations if none is open.
     */
    private FragmentTransaction beginTransaction(boolean isSmooth) {
        if (currentTransaction == null) {
            FragmentTransaction ft = container.getSupportFragmentManager().beginTransaction();
            // Animations are set only when the transaction is opened, so isSmooth has no effect on
            // a transaction that is already pending.
            if (isSmooth && transition != null) {
                if (transition.length == 2) {
                    ft.setCustomAnimations(transition[0], transition[1]);
                } else if (transition.length == 4) {
                    ft.setCustomAnimations(transition[0], transition[1], transition[2], transition[3]);
                }
            }
            currentTransaction = ft;
        }
        return currentTransaction;
    }

    private void reverseTransit(boolean isSmooth) {
        if(currentTransaction != null && isSmooth && transition != null) {
            if (transition.length == 2) {
                currentTransaction.setCustomAnimations(transition[0], transition[1]);
            } else if (transition.length == 4) {
                // With four ids a pop uses popEnter and popExit as its enter and exit animations;
                // with two, the forward pair is reused.
                currentTransaction.setCustomAnimations(transition[2], transition[3]);
            }
        }
    }

    /**
     * Drops the records just above the bottom one until the stack fits maxStackSize.
     */
    private void shrink() {
        // Each pass removes the record second from the bottom, so the bottom page survives. With
        // maxStackSize 3 and A to E stacked, B and then C go, leaving A, D, E. Because this runs
        // before push, the stack can end one over the limit until the next dispatch.
        while (maxStackSize > 0 && recordStackSize > maxStackSize) {
            Record cur = recordStackHead.next.next;
            Record next = cur.next;
            Record prev = cur.prev;
            prev.next = next;
            next.prev = prev;
            cur.next = null;
            cur.prev = null;
            recordStackSize--;
            recordStackCapacitySize--;
        }
    }

    /**
     * Shows the page of the given class, reusing a cached or stacked fragment when possible.
     */
    private void push(String className, Bundle args, int scope, boolean addToStack, boolean isSmooth) {
        TFragment fragment = null;
        ItemInfo item = null;
        Record old = currentRecord;
        // Singleton items are cached under the bare class name, so a live one is reused; pushing
        // the one already on screen does nothing.
        if (scope == RouterScope.SINGLETON) {
            item = shared.get(className);
            if (item != null) {
                if (old == recordStackHead || item.fragment != old.item.fragment) {// still view top one
                    fragment = item.fragment;
                } else {
                    return;
                }
            }
        }
        Record record = null;
        // Without addToStack the page replaces the current one: targeting the class already shown
        // does nothing, otherwise an existing record of that class is reused when found.
        if (!addToStack) {
            if (old == recordStackHead || !old.item.className.equals(className)) {// still view top one
                Record stack = recordStackHead.prev;
                int capacitySize = recordStackCapacitySize;
                // Scans from the last linked record downward, including records above
                // currentRecord left by pops, and tracks each record's position. With A, B, C
                // shown as C, replacing with A finds A at position 1, so the size becomes 1 while
                // the capacity stays 3.
                while (stack != recordStackHead) {
                    if (stack.item.className.equals(className)) {
                        record = stack;
                        item = stack.item;
                        fragment = stack.item.fragment;
                        scope = stack.scope;
                        recordStackSize = capacitySize;
                        break;
                    }
                    stack = stack.prev;
                    capacitySize--;
                }
            } else {
                return;
            }
        }
        FragmentTransaction ft = beginTransaction(isSmooth);
        if (old != recordStackHead) {
            // State is saved before the detach so pop can recreate this page if the cache expires
            // its fragment in the meantime.
            old.context = container.getSupportFragmentManager().saveFragmentInstanceState(old.item.fragment);
            old.item.fragment.setMenuVisibility(false);
            old.item.fragment.setUserVisibleHint(false);
            Log.d(TAG, "forward detach fragment f = " + old.item.fragment);
            ft.detach(old.item.fragment);
        }
        if (fragment != null) {
            // A reused fragment is not instantiated again, so the new args reach it through
            // postArguments.
            fragment.postArguments(args);
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            Log.d(TAG, "forward attach fragment f = " + fragment);
            ft.attach(fragment);
        } else {
            // The containerId must already be set through setContainerId; the constructor leaves
            // it at -1.
            fragment = (TFragment) TFragment.instantiate(container.getContext(), className, args);
            Log.d(TAG, "forward add fragment f = " + fragment);
            ft.add(containerId, fragment);
            item = new ItemInfo();
            item.fragment = fragment;
            item.className = className;
            // Singletons are keyed by class name, which matches the lookup above; prototypes
            // append the current time in milliseconds to the class name.
            if (scope == RouterScope.SINGLETON) {
                item.key = className;
            } else {
                item.key = className + System.currentTimeMillis();
            }
            shared.put(item.key, item);
        }
        if (record == null) {
            record = new Record();
            if (addToStack) {
                record.next = recordStackHead;
                record.prev = old;
            } else {
                record.next = recordStackHead;
                record.prev = old.prev;
                if (old != recordStackHead) {
                    if (old.next != recordStackHead) {
                        old.next = null;
                    }
                    if (old.prev != recordStackHead) {
                        old.prev = null;
                    }
                }
            }
        }
        record.item = item;
        // A reused record is live again, so any state saved when it was detached is dropped.
        record.context = null;
        record.args = args;
        record.scope = scope;
        if (addToStack) {
            if (recordStackHead.prev != recordStackHead) {// clear unused list
                recordStackHead.prev.next = null;
            }
            // Unhooking the first record above old discards the forward pages. With A, B, C popped
            // back to B, pushing D leaves A, B, D, with size and capacity both 3.
            if (old != recordStackHead) {
                if (old.next != null) {
                    old.next.prev = null;
                }
            }
            Record last = record.prev;
            recordStackHead.prev = record;
            record.next = recordStackHead;
            last.next = record;
            recordStackSize++;
            recordStackCapacitySize = recordStackSize;
        }

        currentRecord = record;
        Log.d(TAG, "current page = " + currentRecord.item.fragment);
        Log.d(TAG, "current stack size = " + recordStackSize);
        Log.d(TAG, "current stack capacity size = " + recordStackCapacitySize);
        if (container.getSupportFragmentManager().getFragments() != null) {
            Log.d(TAG, "fragment manger size = " + container.getSupportFragmentManager().getFragments().size());
        } else {
            Log.d(TAG, "fragment manger size = 0");
        }
    }

    /**
     * Detaches the current page and shows the previous one, recreating it from its saved state if it expired.
     */
    private void pop(boolean isSmooth) {
        if (currentRecord != recordStackHead) {
            Record current = currentRecord;
            current.item.fragment.setMenuVisibility(false);
            current.item.fragment.setUserVisibleHint(false);
            FragmentTransaction ft = beginTransaction(isSmooth);
            // A newly opened transaction carries the forward animations, so the pop pair is
            // applied before the detach.
            reverseTransit(isSmooth);
            Log.d(TAG, "pop detach fragment f = " + current.item.fragment);
            ft.detach(current.item.fragment);
        }
        // The page being left stays linked above currentRecord, so the capacity is not reduced and
        // a later replacing push can still find it.
        if (recordStackSize > 0){
            currentRecord = currentRecord.prev;
            recordStackSize--;
        } else {
            currentRecord = recordStackHead;
        }

        if (currentRecord != recordStackHead) {
            Record current = currentRecord;
            if(current.item.fragment != null) {
                // A singleton fragment may have been shown by another record with different args,
                // so this record's args are posted again.
                if (current.scope == RouterScope.SINGLETON) {
                    current.item.fragment.postArguments(current.args);
                }
                current.item.fragment.setMenuVisibility(true);
                current.item.fragment.setUserVisibleHint(true);
                FragmentTransaction ft = beginTransaction(isSmooth);
                reverseTransit(isSmooth);
                Log.d(TAG, "pop attach fragment f = " + current.item.fragment);
                ft.attach(current.item.fragment);
                shared.put(current.item.key, current.item);
            } else {
                // A null fragment means onExpire removed it. The page is rebuilt from the class
                // name, the record's args and the state saved when it was detached.
                current.item.fragment = (TFragment) TFragment.instantiate(container.getContext(), current.item.className, current.args);
                current.item.fragment.setInitialSavedState(current.context);
                shared.put(current.item.key, current.item);
                FragmentTransaction ft = beginTransaction(isSmooth);
                reverseTransit(isSmooth);
                Log.d(TAG, "pop add fragment f = " + current.item.fragment);
                ft.add(containerId, current.item.fragment);
            }
        }
    }

    private void finishUpdate() {
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            // Running pending work at once means the new page is attached before finishUpdate
            // returns.
            container.getSupportFragmentManager().executePendingTransactions();// make it sync
        }
    }

    @Override
    public void onExpire(String key, ItemInfo value) {
        // Uses a transaction of its own, committed at once and separate from currentTransaction.
        // Nulling the fragment on the shared ItemInfo is what tells pop to recreate the page.
        if (value.fragment != null) {
            Log.d(TAG, "fragment cache expire : " + value.className);

            FragmentTransaction ft = container.getSupportFragmentManager()
                    .beginTransaction();
            ft.remove(value.fragment);
            value.fragment = null;
            ft.commitAllowingStateLoss();
        }
        Log.d(TAG, "current stack size = " + recordStackSize);
        Log.d(TAG, "current stack capacity size = " + recordStackCapacitySize);
        Log.d(TAG, "fragment manger size = " + container.getSupportFragmentManager().getFragments().size());
        Log.d(TAG, "fragment manger list = " + container.getSupportFragmentManager().getFragments());
    }

    @Override
    public boolean accept(RouterContext context) {
        // Takes only FRAGMENT targets and refuses a null context.
        return context != null && context.getTargetType() == RouterTarget.FRAGMENT;
    }

    @Override
    public int dispatch(RouterContext context) {
        shrink();
        if (context != null) {
            Map<String, Object> options = context.getOptions();
            // String.valueOf turns a null target into the text "null".
            String className = String.valueOf(context.getTargetObject());
            // Defaults are PROTOTYPE scope, stacking and animation; values that are present must
            // be an Integer and Booleans, or the casts throw.
            int scope = (Integer) MapUtil.getNotNullValue(options, RouterOptions.OPTION_SCOPE, RouterScope.PROTOTYPE);
            boolean addToStack = (Boolean) MapUtil.getNotNullValue(options, RouterOptions.OPTION_REDIRECT, true);
            boolean isSmooth = (Boolean) MapUtil.getNotNullValue(options, RouterOptions.OPTION_IS_SMOOTH, true);
            push(className, context.getArgs(), scope, addToStack, isSmooth);
            finishUpdate();
            container.onShowPage(currentRecord.item.fragment);
            isExit = false;
        }
        // SUCCESS is returned even for a null context and for pushes that changed nothing.
        return RouterResult.SUCCESS;
    }

    public TFragment getCurrentTFragment() {
        // The sentinel has no item, so this is null until a page has been pushed.
        return (currentRecord != null && currentRecord.item != null) ? currentRecord.item.fragment : null;
    }

    /**
     * One page's fragment slot, shared by the cache and every record that shows it; key is its
     * cache key.
     */
    static class ItemInfo {
        TFragment fragment = null;
        String className = null;
        String key = null;
    }

    /**
     * Stack entry: scope decides whether pop posts args again, and context holds the state saved
     * when the page was detached.
     */
    static class Record {
        Record next;
        Record prev;
        int scope = RouterScope.PROTOTYPE;
        ItemInfo item = null;
        Bundle args = null;
        Fragment.SavedState context = null;
    }
}

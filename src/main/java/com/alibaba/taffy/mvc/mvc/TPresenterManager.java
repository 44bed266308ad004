/*
 * Holds presenters in insertion order and passes lifecycle calls to each in that order. Removing a
 * presenter destroys it only if it was in the list. dispatchDestroy destroys all, empties the list
 * and sets the destroyed flag, which dispatchCreate clears again.
 */
package com.alibaba.taffy.mvc.mvc;

import java.util.ArrayList;
import java.util.List;

public class TPresenterManager {
    private List<TPresenter> container;
    private boolean isDestroy = false;

    public TPresenterManager() {
        this.container = new ArrayList<TPresenter>();
    }

    public int getPresenterCount() {
        return container.size();
    }

    public void addPresenter(TPresenter presenter) {
        addPresenter(presenter, true);
    }

    /**
     * When isCreateNow is false, the presenter waits for the next dispatchCreate; a null presenter
     * is ignored.
     */
    public void addPresenter(TPresenter presenter, boolean isCreateNow) {
        if (presenter != null) {
            container.add(presenter);

            if (isCreateNow) {
                presenter.performCreate();
            }
        }
    }

    public TPresenter getPresenter(int index) {
        return container.get(index);
    }

    /**
     * Returns the live list, so edits made through it skip the create and destroy calls.
     */
    public List<TPresenter> getPresenterList() {
        return container;
    }

    public void removePresenter(TPresenter presenter) {
        if (container.remove(presenter)) {
            presenter.performDestroy();
        }
    }

    public void removePresenter(int index) {
        TPresenter presenter = container.remove(index);
        if (presenter != null) {
            presenter.performDestroy();
        }
    }
    
    public void dispatchCreate() {
        // performCreate skips presenters already created, so ones added with isCreateNow true are
        // not created twice.
        for (TPresenter presenter : container) {
            presenter.performCreate();
        }
        isDestroy = false;
    }

    public void dispatchPause() {
        for (TPresenter presenter : container) {
            presenter.performPause();
        }
    }

    public void dispatchResume() {
        for (TPresenter presenter : container) {
            presenter.performResume();
        }
    }

    public void dispatchDestroy() {
        for (TPresenter presenter : container) {
            presenter.performDestroy();
        }
        container.clear();
        isDestroy = true;
    }
    
    public boolean isDestroy() {
        return isDestroy;
    }
}

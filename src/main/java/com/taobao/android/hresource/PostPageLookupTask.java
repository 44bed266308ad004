/*
 * Looks up the outer task's activity name in the whitelist and passes the entry, or null if the
 * name is absent, to its callback.
 */
package com.taobao.android.hresource;

class PostPageLookupTask implements Runnable {
    final PostPageTask outer;

    PostPageLookupTask(PostPageTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.postTask.run(HResourceEnv.ACTIVITY_WHITE_LIST.get(outer.name));
    }
}

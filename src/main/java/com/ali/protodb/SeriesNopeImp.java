/*
 * A Series on a zero handle that ignores appended records and returns null for every record
 * lookup.
 */
package com.ali.protodb;

import com.ali.protodb.lsdb.Key;

public class SeriesNopeImp extends Series {
    public SeriesNopeImp() {
        super(0L);
    }

    @Override
    public void appendRecord(Key key, String str, Object... objArr) {
    }

    @Override
    public Record getRecord(Key key) {
        return null;
    }
}

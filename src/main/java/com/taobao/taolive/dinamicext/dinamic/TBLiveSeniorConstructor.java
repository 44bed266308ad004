/*
 * Abstract base for the live constructors. Its initializeView returns null until a subclass
 * overrides it, and getClassLoader returns the loader of the runtime subclass, because getClass is
 * resolved on the concrete object.
 */
package com.taobao.taolive.dinamicext.dinamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;

import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class TBLiveSeniorConstructor extends DinamicViewAdvancedConstructor implements IMTOPDataObject {

    @Override
    public View initializeView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    protected ClassLoader getClassLoader() {
        return this.getClass().getClassLoader();
    }

}

/*
 * Keeps one process-wide BarrageContent in a single-constant enum, so every static call reads and
 * writes the same slot; clearing releases the held content before dropping the reference.
 */
package com.taobao.android.interactive.shortvideo.base.presentation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tb.ModuleInitializer;

/**
 * 弹幕常量池
 */
public class BarrageConfigHolder {

    static {
        ModuleInitializer.register(-1780969017);
    }

    /**
     * The single constant INS is created once, on first use of the enum, and holds the only stored
     * reference.
     */
    private enum Holder {
        INS;

        private BarrageContent barrageConfigPool;

        public void set(BarrageContent barrageConfigPool) {
            this.barrageConfigPool = barrageConfigPool;
        }

        public BarrageContent get() {
            return barrageConfigPool;
        }
    }

    public static void setBarrageConfig(@NonNull BarrageContent barrageConfigPool) {
        Holder.INS.set(barrageConfigPool);
    }

    public static void clearBarrageConfig() {
        BarrageContent value = Holder.INS.get();
        // With nothing stored, clearing does nothing; otherwise release runs before the slot is
        // nulled, so getBarrageConfig returns null afterwards.
        if(value != null) {
            value.release();
            Holder.INS.set(null);
        }
    }

    @Nullable
    public static BarrageContent getBarrageConfig() {
        return Holder.INS.get();
    }
}

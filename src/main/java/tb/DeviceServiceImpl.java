package tb;

import android.app.ActivityManager;
import android.content.Context;

import com.taobao.milavan.service.DeviceService;

/**
 * This app's {@link DeviceService}, which {@code com.milavan.logistic.LogisticManager} registers:
 * the device's level from what Android says of it (a low-RAM device is low, less than 3 GB of
 * memory medium, more high).
 */
public class DeviceServiceImpl implements DeviceService {

    private static final long HIGH_LEVEL_MEMORY = 3L * 1024 * 1024 * 1024;

    @Override
    public boolean isLowEndDevice() {
        return getDeviceLevel() == DEVICE_SORE_LEVEL.LOW_LEVEL.level;
    }

    @Override
    public int getDeviceLevel() {
        Context context = ServiceManager.getInstance().getContext();
        ActivityManager manager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return DEVICE_SORE_LEVEL.UNKNOW.level;
        }
        if (manager.isLowRamDevice()) {
            return DEVICE_SORE_LEVEL.LOW_LEVEL.level;
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memory);
        return memory.totalMem < HIGH_LEVEL_MEMORY ? DEVICE_SORE_LEVEL.MEDIUM_LEVEL.level
                : DEVICE_SORE_LEVEL.HIGH_LEVEL.level;
    }
}

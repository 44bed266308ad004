package com.alibaba.mobileim.imageloader.phenixloader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.media.ExifInterface;

import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.phenix.intf.b;

import java.io.IOException;
import java.io.InputStream;

import tb.BitmapProcessor;
import tb.DataResult;

public class ExifBitmapProcessor implements BitmapProcessor {
    @Override
    public String getId() {
        // The id is the same for every instance and every image.
        return "exifUnique";
    }

    @Override
    public Bitmap process(@NonNull String key, @NonNull BitmapPool poll, @NonNull Bitmap buffer) {
         WxLog.d("ExifBitmapProcessor",key);
        try {
            if (key.startsWith("file://") && key.length() > 7) {
                Matrix matrix = new Matrix();
                ExifInterface exifInterface = new ExifInterface(key.substring(7));
                // A missing orientation tag reads as NORMAL, so such images are left as they are.
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        return buffer;
                    // Flips scale x or y by -1. ROTATE_90 turns 90 degrees and ROTATE_270 turns
                    // -90. TRANSPOSE and TRANSVERSE rotate first and then mirror through
                    // postScale. Example: TRANSPOSE on a 100x200 bitmap gives a 200x100 bitmap,
                    // turned and then flipped left to right.
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        matrix.setScale(-1,1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.setRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        matrix.setRotate(180);
                        matrix.postScale(-1,1);
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        matrix.setRotate(90);
                        matrix.postScale(-1,1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.setRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        matrix.setRotate(-90);
                        matrix.postScale(-1,1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.setRotate(-90);
                        break;
                    // Undefined or unknown tag values leave the bitmap as it is.
                    default:
                        return buffer;
                }
                if(buffer != null) {
                    try {
                        // For 90 and 270 degree cases, width and height swap. The source is
                        // recycled only after the new bitmap exists; on OutOfMemoryError, the
                        // source is left intact and returned unrotated.
                        Bitmap bitmap = Bitmap.createBitmap(buffer, 0, 0, buffer.getWidth(), buffer.getHeight(), matrix, true);
                        buffer.recycle();
                        return bitmap;
                    }catch (OutOfMemoryError error) {
                        error.printStackTrace();
                        return buffer;
                    }
                }
            }else {
                // For a non-file key, the DataResult from b.h().a is used when it has a stream.
                DataResult dataResult = b.h().a(null,key,0,false);
                if (dataResult != null && dataResult.inputStream != null) {
                    InputStream inputStream = dataResult.inputStream;
                    Matrix matrix = new Matrix();
                    try {
                        ExifInterface exifInterface = new ExifInterface(inputStream);
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
                        // Same tag-to-matrix mapping as the file branch, listed in a different
                        // order.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.setRotate(90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.setRotate(180);
                                break;
                            case ExifInterface.ORIENTATION_TRANSPOSE:
                                matrix.setRotate(90);
                                matrix.postScale(-1,1);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                matrix.setScale(-1,1);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.setRotate(-90);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                matrix.setRotate(180);
                                matrix.postScale(-1,1);
                                break;
                            case ExifInterface.ORIENTATION_TRANSVERSE:
                                matrix.setRotate(-90);
                                matrix.postScale(-1,1);
                                break;
                            // NORMAL shares the default case and returns the input; the finally
                            // block still closes the stream first.
                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                                return buffer;
                        }
                    }finally {
                        // Closes the same stream as inputStream on every exit from the try,
                        // including the early return and a parse exception.
                        dataResult.inputStream.close();
                    }
                    if(buffer != null) {
                        try {
                            // Same rule as the file branch: the source is recycled only after the
                            // new bitmap exists, and an OutOfMemoryError returns it unrotated.
                            Bitmap bitmap = Bitmap.createBitmap(buffer, 0, 0, buffer.getWidth(), buffer.getHeight(), matrix, true);
                            buffer.recycle();
                            return bitmap;
                        }catch (OutOfMemoryError error) {
                            error.printStackTrace();
                            return buffer;
                        }
                    }
                }else {//走本地
                    Matrix matrix = new Matrix();
                    // Falls back to the orientation the loader's decode hook stored for this key;
                    // a missing entry returns the input.
                    Integer orientation = CommonImageLoader.sExifUrlMap.get(key);
                    // Removing on read means the value serves one process call; a later call with
                    // the same key finds null and returns the input.
                    CommonImageLoader.sExifUrlMap.remove(key);
                    if (orientation == null) {
                        return buffer;
                    }
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            return buffer;
                        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                            matrix.setScale(-1,1);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.setRotate(180);
                            break;
                        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                            matrix.setRotate(180);
                            matrix.postScale(-1,1);
                            break;
                        case ExifInterface.ORIENTATION_TRANSPOSE:
                            matrix.setRotate(90);
                            matrix.postScale(-1,1);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.setRotate(90);
                            break;
                        case ExifInterface.ORIENTATION_TRANSVERSE:
                            matrix.setRotate(-90);
                            matrix.postScale(-1,1);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.setRotate(-90);
                            break;
                        default:
                            return buffer;
                    }
                    if(buffer != null) {
                        try {
                            Bitmap bitmap = Bitmap.createBitmap(buffer, 0, 0, buffer.getWidth(), buffer.getHeight(), matrix, true);
                            buffer.recycle();
                            return bitmap;
                        }catch (OutOfMemoryError error) {
                            error.printStackTrace();
                            return buffer;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

}

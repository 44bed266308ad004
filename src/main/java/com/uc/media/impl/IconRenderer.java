/*
 * Draws the media controls' icons as vector shapes into bitmaps and caches them by string id.
 * getIcon picks the bitmap size, stroke width and paint style from the id, then maps the id to a
 * shape number. Each case either draws directly on the canvas or leaves one Path that a shared
 * step draws at the end. buildPath lets one coordinate array hold several separate strokes. All
 * rendering and cache access happens inside a lock on the static cache, and an unrecognised id
 * yields null and is not cached.
 */
package com.uc.media.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import java.util.HashMap;

public final class IconRenderer {
    /**
     * The cache is shared by all callers and nothing in this class removes entries, so repeated
     * requests return the same Bitmap instance and any drawing on it shows up for every later
     * caller.
     */
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Every paint built here is anti-aliased; its colour is left at the Paint default for the
     * caller to set.
     */
    private static Paint createPaint(int strokeWidth, Paint.Style style) {
        Paint paint = new Paint();
        paint.setStrokeWidth((float) strokeWidth);
        paint.setStyle(style);
        paint.setAntiAlias(true);
        return paint;
    }

    // A value of -2^31 in the coordinates starts a new sub-path at the following point.
    private static Path buildPath(Path path, float... pts) {
        // The first pair is always a moveTo, and each later pair is a lineTo unless its first
        // value is the marker, in which case the next pair becomes a moveTo. For example, {0,0,
        // 10,0, M, 0,10, 10,10} gives moveTo(0,0), lineTo(10,0), moveTo(0,10), lineTo(10,10).
        // Points are appended to the given path, which is returned so further strokes can be added
        // to it.
        path.moveTo(pts[0], pts[1]);
        int last = pts.length - 1;
        int i = 2;
        // The condition i < last guarantees pts[i + 1] exists for a lineTo; an odd-length array
        // leaves its final value unused.
        while (i < last) {
            // The literal -2.14748365E9f used by the callers rounds to this same float, so both
            // spellings match.
            if (pts[i] == -2147483648.0f) {
                path.moveTo(pts[i + 1], pts[i + 2]);
                // Together with the i += 2 below, this advances three slots: past the marker and
                // the moveTo pair.
                i++;
            } else {
                path.lineTo(pts[i], pts[i + 1]);
            }
            i += 2;
        }
        return path;
    }

    private static Path createPath(float... pts) {
        // Starts a fresh Path that buildPath then fills.
        return buildPath(new Path(), pts);
    }

    public static Bitmap getIcon(String id) {
        Bitmap bitmap;
        // The whole lookup and render runs under the cache lock, so two threads asking for the
        // same uncached id render it only once, and all rendering is serialised.
        synchronized (bitmapCache) {
            if (bitmapCache.containsKey(id)) {
                bitmap = bitmapCache.get(id);
            } else {
                int strokeWidth;
                Path path;
                int typeId;
                // overlayPlay, overlayPause and loading are 192 by 192, seekbarThumb is 26 wide by
                // 53 tall, and every other id, unknown ones included, is 128 by 128.
                int width = "overlayPlay".equals(id) || "overlayPause".equals(id) || "loading".equals(id) ? 192 : "seekbarThumb".equals(id) ? 26 : 128;
                int height = "overlayPlay".equals(id) || "overlayPause".equals(id) || "loading".equals(id) ? 192 : "seekbarThumb".equals(id) ? 53 : 128;
                Paint.Style style = Paint.Style.FILL_AND_STROKE;
                // Stroke width and style depend on the id. back, enterFullScreen, exitFullScreen,
                // loading, the overlay ids and unknown ids reach the last branch with stroke 9;
                // some of their cases override this later.
                if ("pause".equals(id) || "start".equals(id) || "seekbarThumb".equals(id)) {
                    strokeWidth = 1;
                } else if ("bn".equals(id) || "ff".equals(id) || "fb".equals(id)) {
                    strokeWidth = 5;
                    style = Paint.Style.STROKE;
                } else if ("lk".equals(id) || "ulk".equals(id)) {
                    strokeWidth = 4;
                    style = Paint.Style.STROKE;
                } else if ("volumeOn".equals(id) || "volumeOff".equals(id)) {
                    strokeWidth = 5;
                    style = Paint.Style.FILL_AND_STROKE;
                } else if ("rotateScreenHtoP".equals(id) || "rotateScreen".equals(id)) {
                    strokeWidth = 6;
                    style = Paint.Style.STROKE;
                } else {
                    strokeWidth = 9;
                    style = Paint.Style.STROKE;
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = createPaint(strokeWidth, style);
                // As an ARGB int, -1 is opaque white; shapes use it unless a case changes the
                // colour.
                paint.setColor(-1);
                paint.setAntiAlias(true);
                // Cases that finish their own drawing leave path null; the others leave their last
                // shape in path for the shared drawPath after the switch.
                path = null;
                // The id is first turned into a shape number; ids not listed get -1, which reaches
                // the default case.
                switch (id) {
                    case "back":
                        typeId = 15;
                        break;
                    case "ulk":
                        typeId = 0;
                        break;
                    case "lk":
                        typeId = 1;
                        break;
                    case "fb":
                        typeId = 2;
                        break;
                    case "ff":
                        typeId = 3;
                        break;
                    case "bn":
                        typeId = 4;
                        break;
                    case "volumeOff":
                        typeId = 5;
                        break;
                    case "volumeOn":
                        typeId = 6;
                        break;
                    case "loading":
                        typeId = 7;
                        break;
                    case "overlayPlay":
                        typeId = 8;
                        break;
                    case "start":
                        typeId = 9;
                        break;
                    case "overlayPause":
                        typeId = 10;
                        break;
                    case "pause":
                        typeId = 11;
                        break;
                    case "seekbarThumb":
                        typeId = 12;
                        break;
                    case "enterFullScreen":
                        typeId = 13;
                        break;
                    case "exitFullScreen":
                        typeId = 14;
                        break;
                    case "rotateScreenHtoP":
                        typeId = 16;
                        break;
                    case "rotateScreen":
                        typeId = 17;
                        break;
                    default:
                        typeId = -1;
                        break;
                }
                switch (typeId) {
                    case 0:
                    case 1:
                        // Lock geometry for a 128 bitmap: bw = 38.4 is both the centre x and the
                        // backing disc radius, bh = 61.44 is the disc's centre y, r = 19.2 is the
                        // body half-width, lr = 9.6 is the shackle radius, dr = 2.4 is the corner
                        // and keyhole radius, and hy = 60.8 is the body top.
                        float bw = (((float) width) / 4.0f) * 1.2f;
                        float bh = 1.6f * bw;
                        float r = bw / 2.0f;
                        float lr = r / 2.0f;
                        float dr = r / 8.0f;
                        float hy = (((((float) height) / 3.0f) * 1.2f) + lr) + 0.0f;
                        Paint bgPaint = createPaint(1, Paint.Style.FILL_AND_STROKE);
                        // The disc behind the lock uses its own paint, so the main paint keeps its
                        // colour for the lock outline.
                        bgPaint.setColor(1073741824);
                        bgPaint.setAntiAlias(true);
                        canvas.drawCircle(bw, bh, bw, bgPaint);
                        // At 128, the keyhole dot sits at (38.4, 70.4) and the body spans x 21.6
                        // to 55.2 and y 60.8 to 80.
                        canvas.drawCircle(bw, hy + lr, dr, paint);
                        canvas.drawRoundRect(new RectF((bw - r) + dr, hy, (bw + r) - dr, hy + r), dr, dr, paint);
                        // The shackle's left leg rises from the body top, then a half-circle arc
                        // starting at -180 degrees and sweeping 180 carries it over to the right
                        // side.
                        path = createPath(new float[]{bw - lr, hy, bw - lr, hy - lr});
                        path.addArc(new RectF(bw - lr, hy - r, bw + lr, hy), -180.0f, 180.0f);
                        // For lk the right leg runs back down to the body at y 60.8; for ulk it
                        // stops at y 53.6, leaving the gap that marks the lock as open.
                        if (id.equals("lk")) {
                            buildPath(path, new float[]{bw + lr, hy - lr, bw + lr, hy});
                        } else {
                            buildPath(path, new float[]{bw + lr, hy - lr, bw + lr, (hy - lr) + dr});
                        }
                        canvas.drawPath(path, paint);
                        break;
                    case 2:
                        // Draws two triangles pointing left, the second shifted right by dx; 1.732
                        // approximates √3, so dx is the height of an equilateral triangle of side
                        // size. For width 128, size is 42 and dx is about 36.37. The first tip is
                        // at (27.6, 64) with its base at x = 64 from y 43 to 85; the second tip is
                        // at (64, 64) with its base at x ≈ 100.4.
                        int cx = width / 2;
                        int cy = height / 2;
                        int size = width / 3;
                        float dx = (((float) size) * 1.732f) / 2.0f;
                        float x1 = ((float) cx) - dx;
                        float y1 = (float) cy;
                        float x2 = x1 + dx;
                        float y2 = y1 - (((float) size) / 2.0f);
                        path = createPath(new float[]{x1, y1, x2, y2, x2, y2 + ((float) size), x1, y1});
                        buildPath(path, new float[]{(float) cx, (float) cy, ((float) cx) + dx, y2, ((float) cx) + dx, y2 + ((float) size), (float) cx, (float) cy});
                        canvas.drawPath(path, paint);
                        break;
                    case 3:
                        // This mirrors the fb shape: each triangle has its base on the left and
                        // its tip pointing right, e.g. base at x ≈ 27.6 from y 43 to 85 with the
                        // tip at (64, 64) for width 128.
                        int cx2 = width / 2;
                        int cy2 = height / 2;
                        int size2 = width / 3;
                        float dx2 = (((float) size2) * 1.732f) / 2.0f;
                        x1 = ((float) cx2) - dx2;
                        y1 = ((float) cy2) - (((float) size2) / 2.0f);
                        y2 = y1 + ((float) size2);
                        path = createPath(new float[]{x1, y1, x1, y2, x1 + dx2, y2 - (((float) size2) / 2.0f), x1, y1});
                        buildPath(path, new float[]{(float) cx2, ((float) cy2) - (((float) size2) / 2.0f), (float) cx2, (((float) cy2) - (((float) size2) / 2.0f)) + ((float) size2), ((float) cx2) + dx2, (((float) cy2) - (((float) size2) / 2.0f)) + ((float) size2) - (((float) size2) / 2.0f), (float) cx2, ((float) cy2) - (((float) size2) / 2.0f)});
                        canvas.drawPath(path, paint);
                        break;
                    case 4:
                        int cx3 = width / 2;
                        int cy3 = height / 2;
                        // For width 128, the circle radius is 21, and each ray starts 29 from the
                        // centre (radius plus 8) and is 14 long; four rays lie on the axes.
                        int radius = width / 6;
                        float rayLength = ((float) (radius * 2)) / 3.0f;
                        path = createPath(new float[]{((float) cx3) + (((float) radius) + 8.0f), (float) cy3, ((float) cx3) + (((float) radius) + 8.0f) + rayLength, (float) cy3});
                        buildPath(path, new float[]{((float) cx3) - (((float) radius) + 8.0f), (float) cy3, (((float) cx3) - (((float) radius) + 8.0f)) - rayLength, (float) cy3});
                        buildPath(path, new float[]{(float) cx3, ((float) cy3) + (((float) radius) + 8.0f), (float) cx3, ((float) cy3) + (((float) radius) + 8.0f) + rayLength});
                        buildPath(path, new float[]{(float) cx3, ((float) cy3) - (((float) radius) + 8.0f), (float) cx3, (((float) cy3) - (((float) radius) + 8.0f)) - rayLength});
                        // Dividing by 1.4, roughly √2, puts the diagonal rays at about the same
                        // distance and length as the axis rays; each starts 29 / 1.4 ≈ 20.7 along
                        // both axes.
                        float alr = rayLength / 1.4f;
                        float ablr = (((float) radius) + 8.0f) / 1.4f;
                        buildPath(path, new float[]{((float) cx3) + ablr, ((float) cy3) + ablr, (((float) cx3) + ablr) + alr, (((float) cy3) + ablr) + alr});
                        buildPath(path, new float[]{((float) cx3) - ablr, ((float) cy3) - ablr, (((float) cx3) - ablr) - alr, (((float) cy3) - ablr) - alr});
                        buildPath(path, new float[]{((float) cx3) + ablr, ((float) cy3) - ablr, (((float) cx3) + ablr) + alr, (((float) cy3) - ablr) - alr});
                        buildPath(path, new float[]{((float) cx3) - ablr, ((float) cy3) + ablr, (((float) cx3) - ablr) - alr, (((float) cy3) + ablr) + alr});
                        canvas.drawPath(path, paint);
                        canvas.drawCircle((float) cx3, (float) cy3, (float) radius, paint);
                        break;
                    case 5:
                    case 6:
                        // With a 26-pixel margin on each side, sw is 76 for width 128, giving arc
                        // radii 38 and 19 around x = 64 (via createRect) and y = height / 2.
                        int sw = (width - 26) - 26;
                        // The speaker is one closed polygon drawn with the FILL_AND_STROKE style
                        // chosen for the volume ids.
                        Path speakerPath = createPath(new float[]{(float) 26, 51.0f, (float) (26 + 16), 51.0f, 64.0f, 26.0f, 64.0f, 102.0f, 64.0f - 22.0f, 77.0f, 64.0f - 38.0f, 77.0f, (float) 26, 51.0f});
                        int cy4 = height / 2;
                        int arc_distance_1 = sw / 2;
                        int arc_distance_2 = arc_distance_1 / 2;
                        speakerPath.close();
                        canvas.drawPath(speakerPath, paint);
                        // The paint switches to stroke-only so the sound waves are outlines; each
                        // pair of arcs spans -70 to 70 and -47 to 47 degrees.
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawArc(createRect(cy4, arc_distance_1), 0.0f, 70.0f, false, paint);
                        canvas.drawArc(createRect(cy4, arc_distance_1), -70.0f, 70.0f, false, paint);
                        canvas.drawArc(createRect(cy4, arc_distance_2), 0.0f, 47.0f, false, paint);
                        canvas.drawArc(createRect(cy4, arc_distance_2), -47.0f, 47.0f, false, paint);
                        // volumeOff adds a 10-wide slash from (26, 26) to (width - 26, height -
                        // 26), which is (102, 102) at 128.
                        if (!"volumeOn".equals(id)) {
                            paint.setStrokeWidth(10.0f);
                            canvas.drawLine((float) 26, 26.0f, (float) (width - 26), (float) (height - 26), paint);
                            break;
                        }
                        break;
                    case 7:
                        paint.setStrokeWidth(5.0f);
                        paint.setStyle(Paint.Style.STROKE);
                        // Draws a ring of radius 80 centred at (96, 96) in the 192 loading bitmap,
                        // shaded by a sweep gradient that begins and ends with -1 so the seam
                        // matches.
                        paint.setShader(new SweepGradient(96.0f, 96.0f, new int[]{-1, -11579569, -1}, null));
                        canvas.drawCircle(96.0f, 96.0f, 80.0f, paint);
                        break;
                    case 8:
                        // No break: overlayPlay draws its disc, then falls into start with a black
                        // fill to draw the same triangle.
                        drawBackground(canvas, paint);
                        paint.setColor(-16777216);
                        paint.setStyle(Paint.Style.FILL);
                    case 9:
                        // The triangle is 52 wide and 60 tall, starting at ((width - 42) / 2,
                        // (height - 60) / 2). For start at 128 it runs from (43, 34) to a tip at
                        // (95, 64); for overlayPlay at 192 it starts at (75, 66).
                        int sx = (width - 42) / 2;
                        int sy = (height - 60) / 2;
                        paint.setStrokeWidth(3.0f);
                        path = createPath(new float[]{(float) sx, (float) sy, (float) sx, (float) (sy + 60), (float) (sx + 52), (float) (sy + 30)});
                        path.close();
                        break;
                    case 10:
                        // No break: overlayPause draws its disc, then the same bars as pause in
                        // black.
                        drawBackground(canvas, paint);
                        paint.setColor(-16777216);
                    case 11:
                        paint.setStyle(Paint.Style.FILL);
                        // The bars are 8 wide and 50 tall; at 128 the left bar spans x 43 to 51
                        // from y 39, and at 192 it starts at (75, 71).
                        int xl = (width - 42) / 2;
                        int yl = (height - 50) / 2;
                        int pl = 8;
                        int pw = 8;
                        int ph = 50;
                        float[] pts3 = new float[]{(float) xl, (float) yl, (float) xl, (float) (yl + ph), (float) (xl + pl), (float) (yl + ph), (float) (xl + pl), (float) yl};
                        Path path2 = createPath(pts3);
                        path2.close();
                        canvas.drawPath(path2, paint);
                        // rightPts is the same array as pts3, so it is shifted in place after
                        // path2 has already consumed the left bar's points; adding 42 - 8 = 34 to
                        // each x puts the right bar at x 77 to 85 for width 128.
                        float[] rightPts = pts3;
                        for (int ix = 0; ix < 4; ix++) {
                            rightPts[ix * 2] = (rightPts[ix * 2] + 42.0f) - ((float) pw);
                        }
                        path = createPath(rightPts);
                        path.close();
                        break;
                    case 12:
                        // The thumb is a circle as wide as the bitmap: for 26 by 53 it is centred
                        // at (13, 26) with radius 13, the integer halves.
                        canvas.drawCircle((float) (width / 2), (float) (height / 2), (float) (width / 2), paint);
                        break;
                    case 13:
                        // Draws four corner brackets of a 60-pixel square, each arm 18 long,
                        // separated by move markers. yFull reuses xFull, which works because the
                        // bitmap is square; at 128 the square spans 34 to 94.
                        int xFull = (width - 60) / 2;
                        int yFull = xFull;
                        path = createPath(new float[]{(float) ((xFull + 18) + 0), (float) yFull, (float) xFull, (float) yFull,
                                (float) xFull, (float) (yFull + 18), -2.14748365E9f, (float) ((xFull + 18) + 0), (float) ((yFull + 60) + 0),
                                (float) xFull, (float) (yFull + 60), (float) xFull, (float) (((yFull + 60) + 0) - 18), -2.14748365E9f,
                                (float) (((xFull + 60) + 0) - 18), (float) yFull, (float) (xFull + 60), (float) yFull, (float) (xFull + 60),
                                (float) (yFull + 18), -2.14748365E9f, (float) (((xFull + 60) + 0) - 18), (float) ((yFull + 60) + 0),
                                (float) (xFull + 60), (float) (yFull + 60), (float) (xFull + 60), (float) (((yFull + 60) + 0) - 18)});
                        break;
                    case 14:
                        // Draws four brackets inside a 70-pixel square, with each corner point 21
                        // in from the square's corners and 21-long arms running out to its edges;
                        // at 128 the square spans 29 to 99 and the corners sit at 50 and 78.
                        int xFull2 = (width - 70) / 2;
                        int yFull2 = xFull2;
                        path = createPath(new float[]{(float) ((xFull2 + 21) + 0), (float) yFull2, (float) ((xFull2 + 21) + 0),
                                (float) ((yFull2 + 21) + 0), (float) xFull2, (float) ((yFull2 + 21) + 0), -2.14748365E9f,
                                (float) ((xFull2 + 21) + 0), (float) ((xFull2 + 70) + 0), (float) ((yFull2 + 21) + 0),
                                (float) ((((xFull2 + 70) + 0) - 21) + 0), (float) xFull2, (float) ((((xFull2 + 70) + 0) - 21) + 0),
                                -2.14748365E9f, (float) ((((xFull2 + 70) + 0) - 21) + 0), (float) (yFull2 + 0), (float) ((((xFull2 + 70) + 0) - 21) + 0),
                                (float) ((yFull2 + 21) + 0), (float) (xFull2 + 70), (float) ((yFull2 + 21) + 0), -2.14748365E9f,
                                (float) ((((xFull2 + 70) + 0) - 21) + 0), (float) ((xFull2 + 70) + 0), (float) ((((yFull2 + 70) + 0) - 21) + 0),
                                (float) ((((xFull2 + 70) + 0) - 21) + 0), (float) ((yFull2 + 70) + 0), (float) ((((yFull2 + 70) + 0) - 21) + 0)});
                        break;
                    case 15:
                        // Draws a "<" chevron; at 128 it runs from (77, 34) to (51, 64) to (77,
                        // 94) with the default stroke of 9.
                        int xBack = (width - 26) / 2;
                        int yBack = (height - 60) / 2;
                        path = createPath(new float[]{(float) (width - xBack), (float) yBack, (float) xBack, (float) (height / 2), (float) (width - xBack), (float) (height - yBack)});
                        break;
                    case 16:
                    case 17:
                        // The corner radius and several offsets follow the stroke width, which is
                        // 6 for these ids, so borderW2 is 3.
                        int borderW = strokeWidth;
                        int borderW2 = borderW / 2;
                        // At 128, the upright outline is 43 by 70 at (21, 29); top is computed
                        // from width, which equals height here.
                        int left = (width - 86) / 2;
                        int top = (width - 70) / 2;
                        path = new Path();
                        path.addRoundRect(new RectF((float) left, (float) top, (float) (left + 43), (float) (top + 70)), (float) borderW, (float) borderW, Path.Direction.CW);
                        buildPath(path, new float[]{(float) (left + 10), (float) (top + 70 - borderW * 2), (float) (left + 28), (float) (top + 70 - borderW * 2)});
                        // The lower-right part traces a landscape outline from the upright
                        // outline's right edge out to x = left + 86, with rounded corners added by
                        // arcTo.
                        buildPath(path, new float[]{(float) (left + 43 + borderW), (float) (top + 43), (float) (left + 86 - borderW / 2), (float) (top + 43)});
                        // arcTo with forceMoveTo true starts each arc as a new contour instead of
                        // joining it to the previous point with a line.
                        path.arcTo(new RectF((float) (left + 86 - borderW), (float) (top + 43), (float) (left + 86), (float) (top + 43 + borderW)), 0.0f, -90.0f, true);
                        buildPath(path, new float[]{(float) (left + 86), (float) (top + 43 + borderW / 2), (float) (left + 86), (float) (top + 70 - borderW / 2)});
                        path.arcTo(new RectF((float) (left + 86 - borderW), (float) (top + 70 - borderW), (float) (left + 86), (float) (top + 70)), 0.0f, 90.0f, true);
                        buildPath(path, new float[]{(float) (left + 86 - borderW / 2), (float) (top + 70), (float) (borderW + (left + 43)), (float) (top + 70)});
                        // The large arc over the whole 86 by 70 area, starting at -13 degrees and
                        // sweeping -60, is the rotation arrow's shaft; the two ids differ only in
                        // where the arrowhead that follows is drawn.
                        path.arcTo(new RectF((float) (left + borderW2), (float) (top + borderW2), (float) (left + 86 - borderW2), (float) (top + 70 - borderW2)), -13.0f, -60.0f, true);
                        if ("rotateScreen".equals(id)) {
                            int turn1 = left + 86 - borderW2 - 11;
                            int yPointer = top + 43 - borderW2 - 14;
                            // rotateScreen puts the arrowhead near the arc's start at -13 degrees,
                            // on the right side; rotateScreenHtoP puts it near the end at -73
                            // degrees, by the top.
                            buildPath(path, new float[]{(float) turn1, (float) yPointer, (float) (turn1 + 12), (float) (yPointer + 2), (float) (turn1 + 11), (float) (yPointer - 10)});
                            break;
                        }
                        int turn12 = borderW2 + (left + 43) + 21;
                        int yPointer2 = top + 2;
                        buildPath(path, new float[]{(float) turn12, (float) yPointer2, (float) (turn12 - 12), (float) (yPointer2 + 2), (float) (turn12 - 6), (float) (yPointer2 + 14)});
                        break;
                    default:
                        // The blank bitmap is discarded, so null is returned and nothing is
                        // cached.
                        bitmap = null;
                        break;
                }
                // Draws whatever shape the chosen case left in path.
                if (path != null) {
                    canvas.drawPath(path, paint);
                }
                if (bitmap != null) {
                    // Only icons that were drawn are stored, so an unknown id goes through the
                    // whole render again on each call.
                    bitmapCache.put(id, bitmap);
                }
            }
        }
        return bitmap;
    }

    private static void drawBackground(Canvas canvas, Paint paint) {
        // Resets the paint to a white fill and draws the radius-80 disc centred in the 192 overlay
        // bitmap; callers then change the colour for the symbol drawn on top.
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawCircle(96.0f, 96.0f, 80.0f, paint);
    }

    private static RectF createRect(int cy, int ra) {
        // The x centre is fixed at 64, half of the 128 bitmap used by the volume icons, while y
        // comes from cy; ra is the half-side.
        return new RectF((float) (64 - ra), (float) (cy - ra), (float) (ra + 64), (float) (cy + ra));
    }
}

/*
 * Maps recommend models to integer list view types and back. A type that
 * NativeModelType.isNativeView accepts passes through unchanged. Dinamic templates and hybrid
 * whole-line left/right pairs get ids handed out on demand from one counter above the preset
 * range. Each new id is stored in a forward map (identifier to id) and a reverse map (id to
 * template or pair), so the list can later recover what to build for a view type. -1 marks a model
 * that could not be given a type.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.util.SparseArray;

import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.tao.recommend2.model.HybridWholeLineModel;
import com.taobao.tao.recommend2.model.NativeModelType;
import com.taobao.tao.recommend2.model.RecommendBaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Deal with the complex things about view type thing
 * <br/> It should only be used internally for the list composite thing
 */

class RecommendViewTypeHelper {

    /**
     * Ceiling of the preset types; every id this helper allocates lies above it.
     */
    private static final int BASE_TYPE_NUMBER = NativeModelType.getMaxPresetTypeNumber();

    /**
     * Shared by getDinamicViewType and getAndCreateType2TypePairMap and pre-incremented before
     * use, so the first allocated id is BASE_TYPE_NUMBER + 1 and a template id never equals a pair
     * id; with a base of 20 a first template gets 21 and a first pair then gets 22.
     */
    private int currentTypeNumberIndex = BASE_TYPE_NUMBER;

    // Dinamic template to type map
    @NonNull private Map<String, Integer> typeIdentifierMap = new HashMap<>(32);

    // Type to dinamic template map
    @NonNull private SparseArray<DinamicTemplate> type2DinamicTemplate = new SparseArray<>(32);

    // TypePair's identifier to type map
    @NonNull private Map<String, Integer> typePair2Type = new HashMap<>(32);

    // Type to TypePair map
    @NonNull private SparseArray<Pair<Integer, Integer>> type2TypePair = new SparseArray<>(32);

    /**
     * Returns the model's own type when it is native; otherwise model type 11 goes through the
     * hybrid pair path and any other type through the Dinamic template path, and both of those may
     * return -1.
     */
    int getType(@NonNull RecommendBaseModel model) {
        int viewType = model.getType();
        if (!NativeModelType.isNativeView(viewType)) {
            if (viewType == 11) {
                viewType = getHybridWholeLineViewType(model);
            } else {
                viewType = getDinamicViewType(model);
            }
        }
        return viewType;
    }

    @Nullable DinamicTemplate viewTypeToTemplate(int viewType) {
        return type2DinamicTemplate.get(viewType);
    }

    @Nullable Pair<Integer, Integer> viewTypeToTypePair(int viewType) {
        return type2TypePair.get(viewType);
    }

    /**
     * Get view type for HybridWholeLineModel
     */
    private int getHybridWholeLineViewType(RecommendBaseModel model) {
        if (model instanceof HybridWholeLineModel) {
            RecommendBaseModel leftModel = ((HybridWholeLineModel) model).getLeftModel();
            RecommendBaseModel rightModel = ((HybridWholeLineModel) model).getRightModel();
            String typePairIdentifier;
            int realTypeForLeft, realTypeForRight;
            if (leftModel == null) return -1;
            // Recursion through getType lets each half be native or Dinamic, and a half that fails
            // makes the whole line fail.
            realTypeForLeft = getType(leftModel);
            if (realTypeForLeft == -1){
                return -1;
            } else {
                if (rightModel != null){
                    realTypeForRight = getType(rightModel);
                    if (realTypeForRight == -1){
                        return -1;
                    } else {
                        // Left 3 and right 21 give the key "3&&&21"; a missing right half is keyed
                        // with -1, as in "3&&&-1", and stored as the pair (3, -1).
                        typePairIdentifier = realTypeForLeft + "&&&" + realTypeForRight;
                        return getAndCreateType2TypePairMap(typePairIdentifier, realTypeForLeft, realTypeForRight);
                    }
                } else {
                    typePairIdentifier = realTypeForLeft + "&&&-1";
                    return getAndCreateType2TypePairMap(typePairIdentifier, realTypeForLeft, -1);
                }
            }
        }
        return -1;
    }

    /**
     * Returns the id already given to this pair key, or allocates the next counter value and
     * records it in both pair maps so viewTypeToTypePair can resolve it later.
     */
    private int getAndCreateType2TypePairMap(String typePairIdentifier, int leftType, int rightType){
        Integer integer = typePair2Type.get(typePairIdentifier);
        if (integer == null){
            ++currentTypeNumberIndex;
            integer = currentTypeNumberIndex;

            typePair2Type.put(typePairIdentifier, integer);
            type2TypePair.put(integer, new Pair<>(leftType, rightType));
            return integer;
        }
        return integer;
    }

    /**
     * Get the view type for a dinamic template model
     */
    private int getDinamicViewType(RecommendBaseModel model) {

        DinamicTemplate fetchedTemplate = model.getTemplate().toDinamicTemplate();

        DinamicTemplate exactTemplate = DTemplateManager
                .templateManagerWithModule("guess")
                .fetchExactTemplate(fetchedTemplate);

        if (exactTemplate != null && exactTemplate.checkValid()) {

            // Keyed by name and version, so two versions of one template get separate view types.
            String strIdentifier = exactTemplate.name + "_" + exactTemplate.version;
            if (typeIdentifierMap.containsKey(strIdentifier)) {
                return typeIdentifierMap.get(strIdentifier);
            } else {
                ++currentTypeNumberIndex;
                typeIdentifierMap.put(strIdentifier, currentTypeNumberIndex);
                type2DinamicTemplate.put(currentTypeNumberIndex, exactTemplate);
                return currentTypeNumberIndex;
            }
        } else return -1;
    }

    /**
     * Ids above the native maximum are classified by which reverse map holds them, with pairs
     * checked first; negative ids, including -1, are undefined.
     */
    @NonNull String getViewTypeCategory(int viewType){
        if (viewType > NativeModelType.getMaxNativeTypeNumber()){
            if (type2TypePair.get(viewType) != null){
                return "hybrid_view";
            } else if (type2DinamicTemplate.get(viewType) != null){
                return "dinamic_view";
            } else {
                return "undefined_view";
            }
        } else if (viewType >= 0) {
            return "native_view";
        }
        return "undefined_view";
    }
}

/*
 * Fills a news card from a NewsInfoModel. The per-view onBindView switches on the unit's code, and
 * also on its ViewProcessType where an icon and a text share a code. The per-unit onBindView
 * handles code 8, whose bundle holds the two cover icons. Pictures go to ImageViewProcessor and
 * text goes to TextViewProcessor.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tao.recommend2.model.NewsInfoModel;
import com.taobao.tao.recommend2.view.ImageCoverIconBox;
import com.taobao.tao.recommend2.view.widget.ImageViewProcessor;
import com.taobao.tao.recommend2.view.widget.ImageViewStyle;
import com.taobao.tao.recommend2.view.widget.TextViewProcessor;
import com.taobao.tao.recommend2.view.widget.TextViewStyle;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

public class NewsInfoViewBinder extends BaseViewBinder<NewsInfoModel> {
    @Override
    protected void onBindView(@NonNull NewsInfoModel model, @NonNull View target, int binderUnitType, ViewProcessType type) {
        switch (binderUnitType){
            case 0:{ // 主图
                // When the master picture is missing, a null URL is passed to the processor; the
                // view is not skipped.
                String imageUrl = null;
                if (model.getMasterPic() != null) {
                    imageUrl = model.getMasterPic().picUrl;
                }
                ImageViewProcessor.process(target, imageUrl, null);
                break;
            }
            case 1:{ // 班底语
                TextViewProcessor.process(target, model.getPicTip().getText().content);
                break;
            }
            case 2:{ // 标题
                TextViewProcessor.process(target, model.getPicTip().getText().content, new TextViewStyle.Builder().build());
                break;
            }
            case 3:{ // 头像／名称
                // Process types other than TEXT and IMAGE fall through with nothing done.
                switch (type) {
                    case TEXT:{ // 名称
                        TextViewProcessor.process(target, model.getAvatar().getContext().content);
                        break;
                    }
                    case IMAGE:{ // 头像
                        ImageViewProcessor.process(target,model.getAvatar().getIcon().picUrl,
                                new ImageViewStyle.Builder().isCircle(true).build(), null);
                        break;
                    }
                }
                break;
            }
            case 4:{ // bottom tip
                // Both code-4 units, the icon and the text, run this check, so a null bottom tip
                // hides each view of the tip row. A non-null tip sets each view back to VISIBLE,
                // which undoes an earlier GONE when the view is bound again.
                if (model.getBottomTip() == null) {
                    target.setVisibility(View.GONE);
                }else{
                    target.setVisibility(View.VISIBLE);
                    switch (type) {
                        case TEXT:{ // tip
                            TextViewProcessor.process(target, model.getBottomTip().getText().content);
                            break;
                        }
                        case IMAGE:{ // icon
                            ImageViewProcessor.process(target,model.getBottomTip().getIcon().picUrl,null);
                            break;
                        }
                    }
                }
                break;
            }
            case 5:{ // 3图第二张图。
                // Image index 0 fills the card's second picture and index 1 fills the third. The
                // first picture comes from the master picture under code 0.
                ImageViewProcessor.process(target, model.getImages(0).picUrl, null);
                break;
            }
            case 6:{ // 3图第三张图。
                ImageViewProcessor.process(target, model.getImages(1).picUrl, null);
                break;
            }
            case 7:{ // 描述
                // For example, a model type of 4 gives four lines, and any other type, such as 9,
                // gives three.
                int lines = model.getType() == 4 ? 4 : 3; // 3图显示三行，单图显示四行
                TextViewProcessor.process(target, model.getTitle(), new TextViewStyle.Builder().lines(lines).build());
                break;
            }
        }
    }

    @Override
    protected void onBindView(@NonNull NewsInfoModel model, ViewProcessUnit unit) {
        switch (unit.binderItemType) {
            case 8:{
                // The instanceof check prevents a bad cast when a code-8 unit carries something
                // other than the icon box; in that case nothing is changed.
                if (unit.getBundle() instanceof ImageCoverIconBox) {
                    ImageCoverIconBox iconStyle = (ImageCoverIconBox) unit.getBundle();
                    String icon = model.getIcon().getCss().location;
                    // An empty css location hides both icons.
                    if (!TextUtils.isEmpty(icon)) {
                        switch (icon) {
                            case "center": {
                                ImageViewProcessor.process(iconStyle.centerIcon, model.getIcon().picUrl, null);
                                iconStyle.leftBottomIcon.setVisibility(View.GONE);
                                iconStyle.centerIcon.setVisibility(View.VISIBLE);
                                break;
                            }
                            // Any non-empty location other than "center", for example "top", lands
                            // in this branch and shows the left-bottom icon.
                            case "bottom":
                            default: {
                                ImageViewProcessor.process(iconStyle.leftBottomIcon, model.getIcon().picUrl, null);
                                iconStyle.leftBottomIcon.setVisibility(View.VISIBLE);
                                iconStyle.centerIcon.setVisibility(View.GONE);
                                break;
                            }
                        }
                    } else {
                        iconStyle.leftBottomIcon.setVisibility(View.GONE);
                        iconStyle.centerIcon.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }
}

/*
 * Tests the recommend feed's data layer on a small answer parsed with fastjson. One test parses it
 * into a RecommendResult, builds the section list, and checks the order, one card's target URL and
 * the root's page total. The other sends the built cards plus a bare item section through
 * ListViewOutputDataArrangeStrategy and checks how they are grouped into rows.
 */
package com.taobao.tao.recommend2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.recommend2.data.ListViewOutputDataArrangeStrategy;
import com.taobao.tao.recommend2.model.HybridWholeLineModel;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.remote.RecommendResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's answer is read into cards in the order its hierarchy gives, with the root section's
 * paging fields; a one-column feed packs two half-width cards into a row, a full-width card takes
 * its own.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendFeedModelTest {

    /**
     * The root page lists s2, s1, s3, which differs from the key order of the data map, so the
     * built order shows it follows the hierarchy. The root's fields carry the paging values as
     * strings; s2 has no fields and s3 has type columns.
     */
    private static final String ANSWER = "{\"hierarchy\":{\"root\":\"page\",\"structure\":{\"page\":[\"s2\",\"s1\",\"s3\"]}},"
            + "\"data\":{\"page\":{\"type\":\"page\",\"fields\":{\"isLastPage\":\"false\",\"pageTotal\":\"5\"}},"
            + "\"s1\":{\"type\":\"item\",\"bizName\":\"scarf\",\"fields\":{\"targetUrl\":\"https://item.example/1\"}},"
            + "\"s2\":{\"type\":\"item\",\"bizName\":\"hat\"},"
            + "\"s3\":{\"type\":\"columns\",\"bizName\":\"topic\"}}}";

    @Test
    public void answerBuildsCardsInHierarchyOrderWithRootPaging() {
        RecommendResult result = JSON.parseObject(ANSWER, RecommendResult.class);
        // The parsed answer is expected to report valid before build is called.
        assertTrue(result.isValid());
        List<RawModel> sections = result.build();
        // Three sections come out for the root's three children, so the root page itself is not
        // one of them.
        assertEquals(3, sections.size());
        assertEquals("hat", sections.get(0).getBizName());
        assertEquals("scarf", sections.get(1).getBizName());
        assertEquals("https://item.example/1", new RecommendBaseModel(sections.get(1)).getTargetUrl());
        // pageTotal stays the string "5" from the root's fields and is read through the root
        // model's control params.
        assertEquals("5", result.getRootModel().getControlParams().pageTotal);
    }

    @Test
    public void listOutputPacksHalfWidthCardsTwoToARow() {
        List<RawModel> sections = JSON.parseObject(ANSWER, RecommendResult.class).build();
        RecommendBaseModel hat = new RecommendBaseModel(sections.get(0));
        RecommendBaseModel scarf = new RecommendBaseModel(sections.get(1));
        RecommendBaseModel topic = new RecommendBaseModel(sections.get(2));
        // A second item section, built by hand with only a type, so that a row is left
        // half-filled.
        RawModel bootsSection = new RawModel();
        bootsSection.setType("item");
        RecommendBaseModel boots = new RecommendBaseModel(bootsSection);

        ListViewOutputDataArrangeStrategy strategy = new ListViewOutputDataArrangeStrategy();
        List<RecommendBaseModel> rows = new ArrayList<>();
        // The strategy receives the cards one at a time and writes its rows into the shared list.
        for (RecommendBaseModel card : new RecommendBaseModel[]{hat, scarf, topic, boots}) {
            strategy.add(card, rows);
        }

        // hat and scarf share a row, topic takes a row of its own, and boots opens a third row: 4
        // cards make 3 rows.
        assertEquals(3, rows.size());
        HybridWholeLineModel first = (HybridWholeLineModel) rows.get(0);
        assertSame(hat, first.getLeftModel());
        assertSame(scarf, first.getRightModel());
        assertSame(topic, rows.get(1));
        HybridWholeLineModel last = (HybridWholeLineModel) rows.get(2);
        assertSame(boots, last.getLeftModel());
        // With no card after boots, that row's right slot stays null.
        assertNull(last.getRightModel());
    }
}

/*
 * Checks two parser rules. First, a body that is empty or is not JSON still yields a result object
 * with status false and a non-null message. Second, a list response becomes typed bean items whose
 * fields are mapped from the JSON keys. This is plain JUnit with no Robolectric runner, so the
 * parsers run without an Android environment.
 */
package com.prinelio.biddingmobile.parser;

import com.prinelio.biddingmobile.bean.AgcProjectInfoList;
import com.prinelio.biddingmobile.bean.ResultBasicInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.UserInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 解析器：解析不了的返回内容给失败的结果集；列表项是真正的实体类
 */
public class ParserTest {

    @Test
    public void unparsableBodyGivesFailedEnvelope() {
        // Uses both an empty body and an HTML error page, and feeds each one to a basic parser and
        // to a single-item parser.
        for (String body : new String[]{"", "<html>502 Bad Gateway</html>"}) {
            // 调用方不判空直接读 getStatus()、getMessage()
            ResultBasicInfo basic = new BasicInfoParser().parse(body);
            assertFalse(basic.getStatus());
            assertNotNull(basic.getMessage());

            ResultSingleInfo<UserInfo> single = new UserInfoParser().parse(body);
            assertFalse(single.getStatus());
            assertNotNull(single.getMessage());
        }
    }

    @Test
    public void listItemsAreBeans() {
        ResultListInfo<AgcProjectInfoList> result = new AgcProjectInfoListParser().parse(
                "{\"Status\":true,\"Count\":12,\"ProInfo\":[{\"ProjectName\":\"P1\",\"ProjectType\":2}]}");
        assertTrue(result.getStatus());
        assertEquals(12, result.getCount());
        // 适配器会把列表项强转成实体类
        Object item = result.getProInfo().get(0);
        assertTrue(item instanceof AgcProjectInfoList);
        assertEquals("P1", ((AgcProjectInfoList) item).getProjectName());
        assertEquals(2, ((AgcProjectInfoList) item).getProjectType());
    }

    @Test
    public void agcListItemKeepsLeaderName() {
        // Uses a key the previous test does not send, to check that the leader name is mapped onto
        // the list item.
        ResultListInfo<AgcProjectInfoList> result = new AgcProjectInfoListParser().parse(
                "{\"Status\":true,\"Count\":1,\"ProInfo\":[{\"ProjectName\":\"P1\",\"ProjectLeaderName\":\"张三\"}]}");
        assertEquals("张三", ((AgcProjectInfoList) result.getProInfo().get(0)).getProjectLeaderName());
    }
}

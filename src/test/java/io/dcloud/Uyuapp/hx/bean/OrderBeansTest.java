/*
 * Checks under Robolectric that the confirm flow caches an order JSON equal to a fixed sample
 * under the key "order_list". It also checks that fastjson maps that sample onto the typed beans
 * MerchantInfo, OrderItem, Payee and PushInfo, and that the beans write it back with numeric
 * types.
 */
package io.dcloud.Uyuapp.hx.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.selnovel.rpc.http.TestApps;
import cn.com.selnovel.rpc.http.cache.GHBCache;
import cn.com.selnovel.rpc.http.h5.GHBH5Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order and push beans as JSON. */
@RunWith(RobolectricTestRunner.class)
public class OrderBeansTest {

    /**
     * Every number here is a quoted string; the second test relies on the beans turning "0", "2"
     * and "3998" into Integer and Double fields. The payee sits in its own list, so the merchant
     * entry carries no payeeMerchantId.
     */
    private static final String SAMPLE_ORDER = "{\"userName\":\"张三\",\"userPhone\":\"13800000000\","
            + "\"userAddress\":\"示例省示例市示例路1号\",\"merchantId\":\"123\","
            + "\"merchantList\":[{\"handlingFee\":\"0\",\"merchantName\":\"示例商户\",\"orderNo\":\"1297814661068886016\","
            + "\"separateAccountsDay\":\"0\",\"totalMoney\":\"3998\",\"separateAccountsStartDate\":\"\",\"totalNum\":\"2\","
            + "\"orderItemList\":[{\"name\":\"农盾云控系列 简易版\",\"image\":\"\",\"count\":\"1\",\"spec\":\"简易版\",\"price\":\"3400.00\"}]}],"
            + "\"payeeList\":[{\"payeeMerchantId\":\"5280001560009\",\"subSeqNo\":\"UFA20200905212121ABC1234\","
            + "\"payeeSubAmount\":\"3990\",\"subFeeAmount\":\"8\",\"clearDate\":\"20200905\"}]}";

    @Test
    public void sampleOrderIsCachedAsJsonForTheConfirmPage() {
        TestApps.start();
        // The first test passes only if the order built by initData serialises to exactly
        // SAMPLE_ORDER.
        GHBH5Util.getInstance().startToConfirm(new HXOrderBean().initData(), null);
        TestApps.settle();
        // Both sides are parsed into JSONObject, so key order and spacing of the cached text do
        // not matter.
        assertEquals(JSON.parseObject(SAMPLE_ORDER), JSON.parseObject(GHBCache.getInstance().getCache("order_list")));
    }

    @Test
    public void typedBeansReadTheOrderJsonAndKeepTheirTypes() {
        JSONObject order = JSON.parseObject(SAMPLE_ORDER);
        MerchantInfo merchant = order.getJSONArray("merchantList").getObject(0, MerchantInfo.class);
        assertEquals(Integer.valueOf(0), merchant.getHandlingFee());
        assertEquals(Integer.valueOf(2), merchant.getTotalNum());
        assertEquals(Double.valueOf(3998), merchant.getTotalMoney());
        // The merchant entry has no payeeMerchantId key, so the field stays null.
        assertNull(merchant.getPayeeMerchantId());
        OrderItem item = merchant.getOrderItemList().get(0);
        // The price stays text, so "3400.00" keeps its trailing zeros.
        assertEquals("3400.00", item.getPrice());
        assertEquals("简易版", item.getSpec());
        Payee payee = order.getJSONArray("payeeList").getObject(0, Payee.class);
        assertEquals("UFA20200905212121ABC1234", payee.getSubSeqNo());

        merchant.setPayeeMerchantId(payee.getPayeeMerchantId());
        JSONObject typed = JSON.parseObject(JSON.toJSONString(merchant));
        assertEquals(3998.0, typed.getDoubleValue("totalMoney"), 0);
        // Comparing with the int 0 passes only if handlingFee is written as a JSON number; a
        // quoted "0" would fail.
        assertEquals(0, typed.get("handlingFee"));
        assertEquals("5280001560009", typed.getString("payeeMerchantId"));
        // Sorting through a TreeSet ignores the order the keys were written in, while still
        // requiring exactly these five keys.
        assertEquals(List.of("count", "image", "name", "price", "spec"),
                List.copyOf(new TreeSet<>(typed.getJSONArray("orderItemList").getJSONObject(0).keySet())));

        PushInfo push = JSON.parseObject("{\"barge\":\"3\",\"_ALIYUN_NOTIFICATION_PRIORITY_\":2}", PushInfo.class);
        assertEquals("3", push.getBarge());
        assertEquals(Integer.valueOf(2), push.get_ALIYUN_NOTIFICATION_PRIORITY_());
        // The round trip must give back the input: barge stays the string "3", the priority stays
        // the number 2, and no other non-null field is written.
        assertEquals(JSON.parseObject("{\"barge\":\"3\",\"_ALIYUN_NOTIFICATION_PRIORITY_\":2}"),
                JSON.parseObject(JSON.toJSONString(push)));
    }
}

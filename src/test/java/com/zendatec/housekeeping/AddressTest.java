/*
 * Robolectric tests of the service-address screens, run through the real activities against the
 * stub server from AppTestBase: the address book reached from the me tab, the add and edit form,
 * the map POI picker and the keyword search. Each test signs in, clicks views and waits with
 * idleUntil for network answers. It then checks both the rows on screen and the list the server
 * stores, read through addresses(). next() builds the screen a click asked for, and resume()
 * stands in for coming back to the screen below. The seed user starts with two addresses, and the
 * first is the default.
 */
package com.zendatec.housekeeping;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zendatec.housekeeping.activity.AddressActivity;
import com.zendatec.housekeeping.activity.AddressDetailActivity;
import com.zendatec.housekeeping.activity.JianSuoAddressActivity;
import com.zendatec.housekeeping.activity.MainActivity;
import com.zendatec.housekeeping.activity.SearchAddressActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddressTest extends AppTestBase {

    /** Job 21: the book from the me tab lists the addresses, deletes by swipe menu, opens the editor to add and to edit. */
    @Test
    public void bookListsDeletesAddsAndEdits() throws Exception {
        Activity book = openBook();
        RecyclerView rv = book.findViewById(R.id.address_rv);
        // The row joins the address detail with the house number, and joins name and mobile with
        // no separator.
        assertEquals("北京市朝阳区建国门外大街1号国贸大厦A座1201", text(rv.getChildAt(0), R.id.address_tv));
        assertEquals("张三13800000000", text(rv.getChildAt(0), R.id.name_tv));
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.default_tv).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.default_tv).getVisibility());

        ((SwipeRecyclerView) rv).swipeAndClickMenu(1, 0);
        idleUntil(() -> "删除成功！".equals(toast()) && rv.getChildCount() == 1);
        assertEquals(1, addresses().size());

        // The title-bar button opens the form in add mode, where the map-pick button is visible.
        book.findViewById(R.id.tv_right).performClick();
        Activity add = next(book);
        assertEquals("新增服务地址", text(add, R.id.title_tv));
        assertEquals(View.VISIBLE, add.findViewById(R.id.select_address_tv).getVisibility());
        // Brings the book back to the front, since next() only builds the screen that the book
        // itself last started.
        resume(book);

        // Both the edit icon and a tap on the row open the form in edit mode, filled with the
        // stored detail (without the house number) and the area, 90.
        rv.getChildAt(0).findViewById(R.id.edit_iv).performClick();
        assertEquals("修改服务地址", text(next(book), R.id.title_tv));
        resume(book);
        rv.getChildAt(0).findViewById(R.id.address_lly).performClick();
        Activity edit = next(book);
        assertEquals("修改服务地址", text(edit, R.id.title_tv));
        assertEquals("北京市朝阳区建国门外大街1号国贸大厦", text(edit, R.id.address_detail));
        assertEquals("90", text(edit, R.id.area_tv));
        ((TextView) edit.findViewById(R.id.menpai_tv)).setText("B座808");
        edit.findViewById(R.id.submit_tv).performClick();
        idleUntil(edit::isFinishing);
        resume(book);
        idleUntil(() -> text(rv.getChildAt(0), R.id.address_tv).endsWith("国贸大厦B座808"));
        assertEquals(1, addresses().size());
    }

    /**
     * Job 22 with 23's map picker: a new address takes a POI near the map's centre, the form's
     * fields and the default switch; the server holds it, and the book shows it as the only default.
     */
    @Test
    public void addWithMapPoiBecomesTheOnlyDefault() throws Exception {
        Activity book = openBook();
        book.findViewById(R.id.tv_right).performClick();
        Activity form = next(book);
        form.findViewById(R.id.select_address_tv).performClick();
        Activity map = next(form);
        RecyclerView pois = map.findViewById(R.id.address_rv);
        // The picker lists POIs near the device's GPS fix set in AppTestBase, and here exactly one
        // comes back.
        idleUntil(() -> pois.getChildCount() > 0);
        assertEquals(1, pois.getChildCount());
        assertEquals("国贸大厦", text(pois.getChildAt(0), R.id.poi_title_tv));
        assertEquals("北京市朝阳区", text(pois.getChildAt(0), R.id.poi_tv));
        pois.getChildAt(0).findViewById(R.id.poi_lly).performClick();
        idleUntil(map::isFinishing);
        // Picking the POI closes the map and fills the detail as district text followed by street
        // address and POI title.
        assertEquals("北京市朝阳区建国门外大街1号国贸大厦", text(form, R.id.address_detail));

        // Values go to house number, name, mobile and area; radio2 stores gender 2, and the switch
        // marks the address as default.
        fill(form, "5号楼101", "李雷", "13700000000", "75");
        form.findViewById(R.id.radio2).performClick();
        form.findViewById(R.id.ce_switch_bb).performClick();
        form.findViewById(R.id.submit_tv).performClick();
        idleUntil(() -> "提交成功！".equals(toast()) && form.isFinishing());
        // The new address is index 2, after the seed's two; one joined string checks every stored
        // field, including adcode 110105 and the location as longitude,latitude from the device
        // fix.
        JsonObject saved = addresses().get(2).getAsJsonObject();
        assertEquals("5号楼101|李雷|13700000000|75|2|true|110105|116.4605,39.9087", saved.get("number").getAsString() + "|"
                + saved.get("consignee").getAsString() + "|" + saved.get("mobile").getAsString() + "|" + saved.get("area")
                + "|" + saved.get("gender") + "|" + saved.get("isDefault") + "|" + saved.get("district") + "|"
                + saved.get("location").getAsString());

        resume(book);
        RecyclerView rv = book.findViewById(R.id.address_rv);
        // After the reload the book has three rows, and the new default has taken the default mark
        // off the seed's first address.
        idleUntil(() -> rv.getChildCount() == 3);
        assertEquals("北京市朝阳区建国门外大街1号国贸大厦5号楼101", text(rv.getChildAt(2), R.id.address_tv));
        assertEquals(View.VISIBLE, rv.getChildAt(2).findViewById(R.id.default_tv).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.default_tv).getVisibility());
    }

    /** The form refuses each missing field with its toast and an invalid phone with the server's message; nothing is saved. */
    @Test
    public void formChecksRefuseIncompleteOrInvalidInput() throws Exception {
        signIn("13800000000");
        AddressDetailActivity form = start(AddressDetailActivity.class, null);
        form.findViewById(R.id.select_address_tv).performClick();
        Activity map = next(form);
        RecyclerView pois = map.findViewById(R.id.address_rv);
        idleUntil(() -> pois.getChildCount() > 0);
        pois.getChildAt(0).findViewById(R.id.poi_lly).performClick();
        idleUntil(() -> !text(form, R.id.address_detail).isEmpty());
        String[] good = {"5号楼101", "李雷", "13700000000", "75"};
        // Blanks each of the four fields in turn with a single space, so a field holding only
        // spaces counts as missing; every case gets the same toast.
        for (int i = 0; i < good.length; i++) {
            String[] v = good.clone();
            v[i] = " ";
            fill(form, v);
            click(form);
            assertEquals("请填写完整信息！", toast());
        }
        // A 7-digit mobile gets past the form's own checks, and the server's refusal comes back as
        // a toast; the form stays open and the server still holds only the seed's two addresses.
        fill(form, "5号楼101", "李雷", "1370000", "75");
        click(form);
        idleUntil(() -> "手机号格式不正确".equals(toast()));
        assertFalse(form.isFinishing());
        assertEquals(2, addresses().size());

        // A second form that never had a map pick is refused even with all four fields filled,
        // because the address detail is also required.
        AddressDetailActivity noAddress = start(AddressDetailActivity.class, null);
        fill(noAddress, good);
        click(noAddress);
        assertEquals("请填写完整信息！", toast());
    }

    /** Job 23: keyword search from the map picker lists matching POIs; a pick fills the form and closes both screens. A failed search lists nothing. */
    @Test
    public void keywordSearchFillsTheFormAndClosesBothScreens() throws Exception {
        signIn("13800000000");
        AddressDetailActivity form = start(AddressDetailActivity.class, null);
        form.findViewById(R.id.select_address_tv).performClick();
        // Pointing the app at a local port with nothing listening makes the map screen's nearby
        // lookup fail, so after settle its list is empty.
        System.setProperty("stubs.server", "http://127.0.0.1:1");
        Activity map = next(form);
        assertTrue(map instanceof JianSuoAddressActivity);
        settle();
        assertEquals(0, ((RecyclerView) map.findViewById(R.id.address_rv)).getChildCount());
        map.findViewById(R.id.search_et).performClick();
        // Restores the stub before the search screen opens.
        server.useForApp();
        Activity search = next(map);
        assertTrue(search instanceof SearchAddressActivity);
        System.setProperty("stubs.server", "http://127.0.0.1:1"); // the fix is on its way; the search fails
        ((TextView) search.findViewById(R.id.search_et)).setText("大街");
        RecyclerView rv = search.findViewById(R.id.da_search_rv);
        // With the server unreachable, typing leaves the results empty after half a second.
        settle();
        assertEquals(0, rv.getChildCount());
        server.useForApp();
        ((TextView) search.findViewById(R.id.search_et)).setText("大街");
        idleUntil(() -> rv.getChildCount() == 3);
        assertEquals("国贸大厦", text(rv.getChildAt(0), R.id.poi_title_tv));
        ((TextView) search.findViewById(R.id.search_et)).setText("广场"); // 上海's 人民广场 is left out
        idleUntil(() -> rv.getChildCount() == 1 && text(rv.getChildAt(0), R.id.poi_title_tv).equals("中关村广场"));
        ((TextView) search.findViewById(R.id.search_et)).setText("三里屯");
        idleUntil(() -> rv.getChildCount() == 1 && text(rv.getChildAt(0), R.id.poi_title_tv).equals("三里屯太古里"));
        // One pick finishes both the search and the map screen, and fills the form with the POI's
        // full address; the map-pick button is then hidden.
        rv.getChildAt(0).findViewById(R.id.poi_lly).performClick();
        assertTrue(search.isFinishing() && map.isFinishing());
        idleUntil(() -> text(form, R.id.address_detail).equals("北京市朝阳区三里屯路19号三里屯太古里"));
        assertEquals(View.GONE, form.findViewById(R.id.select_address_tv).getVisibility());
    }

    /**
     * Signs in as the seed user and waits until the profile has loaded before opening the me tab,
     * whose page is child 3 of the pager; it returns once both seed rows are drawn.
     */
    private Activity openBook() throws Exception {
        signIn("13800000000");
        MainActivity main = start(MainActivity.class, null);
        idleUntil(() -> MyApplication.userBean != null);
        main.findViewById(R.id.rb_4).performClick();
        ((ViewGroup) main.findViewById(R.id.container_vp)).getChildAt(3).findViewById(R.id.address_tv).performClick();
        Activity book = next(main);
        assertTrue(book instanceof AddressActivity);
        RecyclerView rv = book.findViewById(R.id.address_rv);
        idleUntil(() -> rv.getChildCount() == 2);
        return book;
    }

    /**
     * Takes values in the order house number, name, mobile, area, and needs at least four of them.
     */
    private static void fill(Activity form, String... v) {
        int[] ids = {R.id.menpai_tv, R.id.username_tv, R.id.phone_tv, R.id.area_tv};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) form.findViewById(ids[i])).setText(v[i]);
        }
    }

    private static void click(Activity form) {
        // Moves the emulated clock on by two seconds, more than NoDoubleClickListener's 1000 ms
        // window, so back-to-back submits in a loop each count as a click.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        form.findViewById(R.id.submit_tv).performClick();
    }

    /**
     * Reads the signed-in user's list straight from the stub, bypassing the app.
     */
    private JsonArray addresses() throws Exception {
        return call("GET", "/api/user/address/list", null).getAsJsonArray("data");
    }
}

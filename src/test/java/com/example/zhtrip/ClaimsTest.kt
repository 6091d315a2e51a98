/*
 * Tests the expense claim forms and the approval screens against StubServer. The @Before step
 * launches MainActivity so the driver profile lands in CacheKey, which the forms show as plate and
 * name. Private helpers drive the date and option dialogs, the image picker and submission, and
 * reduce stored claims and list rows to short comparable strings, turning image urls into their
 * digit and date-times into T.
 */
package com.example.zhtrip

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.ui.main.MainActivity
import com.example.zhtrip.ui.mine.MsgActivity
import com.example.zhtrip.ui.mine.exmine.*
import com.example.zhtrip.utils.Cache.CacheKey
import com.google.gson.JsonObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import stubserver.StubServer
import java.io.*
import java.time.LocalDate

/** Expense claims, my approvals. */
class ClaimsTest : ServerTest() {
    @Before
    fun driverFromTheLauncher() {
        MyApplication.aMapLocation = null // no last fix: agencies near the server's fix
        // MainActivity's profile request fills CacheKey; waiting for a name makes sure each form
        // has the driver to show.
        launch(MainActivity::class.java)
        waitUntil("driver") { CacheKey.getUserInfo().name != null }
    }

    private fun Activity.tv(id: Int) = findViewById<TextView>(id)

    /**
     * Sets text on several views by id in one call, e.g. put(R.id.et_money to "15").
     */
    private fun Activity.put(vararg f: Pair<Int, String>) = f.forEach { tv(it.first).text = it.second }

    /**
     * Opens the date picker and accepts its preset date, which the tests expect to be today.
     */
    private fun Activity.date() {
        click(findViewById(R.id.ll_time))
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(BUTTON_POSITIVE).performClick()
    }

    /** Opens an option list, chooses [row]. */
    private fun Activity.option(id: Int, row: Int = 0) {
        // Reset first so the wait below cannot pick up a dialog from an earlier option call.
        ShadowAlertDialog.reset()
        click(findViewById(id))
        // The list dialog may appear only after a request returns, hence the wait.
        waitUntil("options") { ShadowAlertDialog.getLatestAlertDialog()?.listView != null }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row)
    }

    /** Answers the picker [view] opens with an image, waits for [done] (default: Glide shows it). */
    private fun Activity.photo(view: View, done: () -> Boolean = { (view as ImageView).drawable is GlideDrawable }) {
        click(view)
        // nanoTime gives every picked image a new uri, so repeated photos are separate uploads.
        val uri = Uri.parse("content://p/${System.nanoTime()}")
        // The registered stream is a real 2×2 PNG, so decoding and upload get valid image bytes.
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArrayOutputStream().also {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()))
        // Hands the picker's request straight back with RESULT_OK, as if that image were chosen.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitUntil("upload") { done() }
    }

    /** 提交: refused with that toast, or returns the claim stored as pending. */
    private fun Activity.submit(refused: String? = null): JsonObject {
        // The claim count before the click is the index the new claim should take.
        val n = StubServer.claims().size()
        click(findViewById(R.id.tv_commit))
        // A refusal must show the exact toast and leave the stored claims unchanged.
        if (refused != null) return JsonObject().also { assertEquals(refused, toast()); assertEquals(n, StubServer.claims().size()) }
        // Success is detected by the form finishing itself.
        waitUntil("sent") { isFinishing }
        // New claims are stored pending, with auditState 1.
        return StubServer.claims()[n].asJsonObject.also { assertEquals(1, it["auditState"].asInt) }
    }

    /**
     * Plate and driver name come from the cached profile; the tanker form shows the name in
     * tv_car_name.
     */
    private fun Activity.plate(name: Int = R.id.tv_name) = assertEquals("京A·12345 张师傅", "${tv(R.id.tv_car_num).text} ${tv(name).text}")

    /** Claim values, an image as its number. */
    private fun fields(c: JsonObject, keys: String) = keys.split(" ").joinToString(" ") { c[it].asString.replace(Regex("http[^,]+/img/(\\d).jpg"), "$1") }

    /**
     * Each row as text with date-time runs replaced by T, so assertions do not depend on the
     * clock.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { text(list.getChildAt(it)).replace(Regex("\\d{4}-[-\\d :]+\\d"), "T") }

    @Test
    fun tilesOpenTheFormsAndATankerClaimIsSent() {
        // The approvals grid has five tiles, each opening one claim form.
        val grid = launch(ExmineActivity::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("tiles") { grid.childCount == 5 }
        // Each started class is trimmed to its core, e.g. TankerApplyActivity to Tanker and
        // PullCompanyActivity to PullCompany.
        assertEquals("Tanker Toll StopCar CarMaintain PullCompany", (0..4).joinToString(" ") {
            click(grid.getChildAt(it))
            nextStarted()!!.component!!.shortClassName.replace(Regex(".*\\.|(Apply)?Activity"), "")
        })
        val a = launch(TankerApplyActivity::class.java)
        a.plate(R.id.tv_car_name)
        // Row 1 of the refuel types is stored as refuelType 2, and the first agency row as id 4.
        a.option(R.id.ll_refuel_type, 1)
        a.option(R.id.ll_service_agencies)
        a.date()
        // The four photos upload in this order and are stored as images 1 to 4.
        listOf(R.id.iv_order_img, R.id.iv_mileage_img, R.id.iv_tanker_img, R.id.iv_fuel_tank_img).forEach { a.photo(a.findViewById(it)) }
        a.put(R.id.et_refuel_number to "30", R.id.et_refuel_money to "200", R.id.tv_remark to "C")
        // price comes from et_refuel_money as 200.0; the refuel volume and remark are typed but
        // not checked.
        assertEquals("2 2 4 200.0 1 2 3 4", fields(a.submit(), "orderType refuelType serviceAgenciesId price orderImg mileageImg tankerImg fuelTankImg"))
    }

    @Test
    fun eachFormRefusesWhatIsMissingThenSends() {
        // Empty forms are refused with their own messages: 请填写完整 for tanker, 请填写完整信息 for
        // maintenance.
        launch(TankerApplyActivity::class.java).submit("请填写完整")
        launch(CarMaintainApplyActivity::class.java).submit("请填写完整信息")
        val today = LocalDate.now()
        // Toll and parking forms share view ids and differ in stored keys: i 0 gives orderType 3
        // and image 1, i 1 gives orderType 4 and image 2, as image numbers keep counting across
        // uploads.
        listOf(TollApplyActivity::class.java to "roadImg useTime", StopCarApplyActivity::class.java to "parkingImg stopTime").forEachIndexed { i, (form, keys) ->
            val a = launch(form)
            a.plate()
            a.date()
            a.put(R.id.et_money to "15", R.id.et_money_location to "A", R.id.tv_mark to "B")
            // Everything but the photo is filled, and that alone is refused.
            a.submit("请填写完整")
            a.photo(a.findViewById(R.id.iv_img))
            // The preset date is stored as today's date.
            assertEquals("${i + 3} 15.0 ${i + 1} $today", fields(a.submit(), "orderType price $keys"))
        }
        val p = launch(PullCompanyActivity::class.java)
        p.plate()
        // PullCompany checks time, price and type in that order, each refusal naming the next
        // missing one.
        p.submit("请选择时间")
        p.date()
        p.submit("请填写价格")
        p.put(R.id.et_money to "3000")
        p.submit("请选择类型")
        // Row 1 of the insurance types is stored as insuranceType 2.
        p.option(R.id.ll_type, 1)
        assertEquals("5 2 3000.0 $today", fields(p.submit(), "orderType insuranceType price useTime"))
    }

    @Test
    fun maintenanceTakesAtMostThreeFaultPhotos() {
        val a = launch(CarMaintainApplyActivity::class.java)
        a.plate()
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view_img)
        // tile() is the last row, the add tile.
        val tile = { rv.getChildAt(a.smallAdapter.data.size - 1) }
        // Each photo adds one image, so the size counting the add tile grows 2, 3, 4.
        repeat(3) { n -> a.photo(tile()) { a.smallAdapter.data.size == n + 2 } }
        // With three images a fourth tap is refused with 最多上传三张 and no picker starts.
        click(tile())
        assertEquals("最多上传三张", toast())
        assertNull(shadowOf(a).nextStartedActivityForResult)
        a.option(R.id.ll_unit)
        // Row 2 of the repair types is stored as 传动系统, and the first unit row as agency 1.
        a.option(R.id.ll_type, 2)
        a.date()
        a.photo(a.findViewById(R.id.iv_maintenance_order))
        a.put(R.id.et_distance to "12000", R.id.et_money to "800", R.id.et_explain to "D", R.id.et_remark to "E")
        // Fault photos are stored newest first as 3,2,1, and the order photo uploaded last is
        // image 4.
        assertEquals("1 传动系统 1 3,2,1 4", fields(a.submit(), "orderType repairParts serviceAgenciesId malfunctionImg maintenanceOrder"))
    }

    @Test
    fun approvalsFilterByAuditStateAndOpenFormsAndMessages() {
        // Two claims are created directly on the server, toll then parking, each priced 15.
        listOf("addTollExpense", "addParkingExpense").forEach { StubServer.call(it, mapOf("price" to "15")) }
        val a = launch(MineExmineActivity::class.java)
        val list = a.mineFragment.view as RecyclerView
        waitUntil("all") { list.childCount == 2 }
        // Newest first, both pending as 待审核, with ¥15.0 from the unformatted price.
        assertEquals(listOf("停车费申请 | ¥15.0 | T | 待审核", "过路费申请 | ¥15.0 | T | 待审核"), rows(list))
        // Claim 1 gets state 3 and claim 2 state 2; tv_close then keeps only the toll claim,
        // labelled 审核拒绝.
        StubServer.auditClaim(1, 3)
        StubServer.auditClaim(2, 2)
        click(a.findViewById(R.id.tv_close))
        waitUntil("rejected") { list.childCount == 1 }
        assertEquals(listOf("过路费申请 | ¥15.0 | T | 审核拒绝"), rows(list))
        // The title's right action leads back to the claim grid, whose iv_right opens the
        // messages.
        click(a.findViewById(R.id.tv_Right))
        assertEquals(ExmineActivity::class.java.name, nextStarted()!!.component!!.className)
        click(launch(ExmineActivity::class.java).findViewById(R.id.iv_right))
        assertEquals(MsgActivity::class.java.name, nextStarted()!!.component!!.className)
        val msgs = launch(MsgActivity::class.java).findViewById<ViewGroup>(R.id.fl_container).getChildAt(0) as RecyclerView
        // Four messages are listed, the first reporting the parking claim approved.
        waitUntil("messages") { msgs.childCount == 4 }
        assertEquals("您的停车费申请审核通过 | T", rows(msgs)[0])
    }
}

/*
 * Checks the wallet screens against StubServer's money records: the balance and income rows after
 * an order is paid, withdrawal and its limits, and the settlement and deduction lists.
 * finishOrderOne takes order 1 to state 5, confirms a 20 travel fee and pays it, adding 20 to the
 * balance. rows reads a list screen's rows once all of them have appeared.
 */
package com.example.zhtrip

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.zhtrip.ui.main.AddOrderActivity
import com.example.zhtrip.ui.mine.money_bag.AllIncomeDetailActivity
import com.example.zhtrip.ui.mine.money_bag.ApplyMoneyActivity
import com.example.zhtrip.ui.mine.money_bag.CloseRecordActivity
import com.example.zhtrip.ui.mine.money_bag.DelMoneyDetailActivity
import com.example.zhtrip.ui.mine.money_bag.IncomeCommitDetailActivity
import com.example.zhtrip.utils.Cache.CacheKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import stubserver.StubServer

/**
 * Wallet and withdrawal, settlement records, deductions, add order screen.
 */
class WalletTest : ServerTest() {
    /**
     * Reads the started intent at once without waiting, so the preceding click must have started
     * the screen by then.
     */
    private fun <T : Activity> started(screen: Class<T>): T {
        val intent = nextStarted()!!
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** The rows of the screen's list, once it has [count] of them, as " | "-joined texts. */
    private fun rows(activity: Activity, count: Int): List<String> {
        // The list is the view of the fragment in fl_container, found through the framework
        // fragmentManager.
        val list = activity.fragmentManager.findFragmentById(R.id.fl_container).view as RecyclerView
        // Waits for exactly count rows, so a list with extra rows times out instead of passing.
        waitUntil("$count rows") { list.childCount == count }
        return (0 until count).map { text(list.getChildAt(it)) }
    }

    private fun finishOrderOne() {
        StubServer.call("process", mapOf("orderId" to "1", "state" to "5"))
        StubServer.call("confirmFees", mapOf("orderId" to "1", "type" to "1", "travelFee" to "20"))
        StubServer.payOrder(1)
    }

    private fun withdraw(amount: String): ApplyMoneyActivity {
        val apply = launch(ApplyMoneyActivity::class.java, "type" to "2")
        apply.findViewById<TextView>(R.id.et_money).text = amount
        click(apply.findViewById(R.id.tv_commit))
        return apply
    }

    @Test
    fun walletShowsIncomeAndWithdrawsOnlyType2Records() {
        finishOrderOne()
        val wallet = Robolectric.buildActivity(AllIncomeDetailActivity::class.java).setup()
        val money = wallet.get().findViewById<TextView>(R.id.tv_money)
        // ¥120.00 is the starting 100 plus the 20 travel fee from finishOrderOne.
        waitUntil("balance") { money.text == "¥120.00" }
        assertEquals("历史总收益：¥520.00", wallet.get().findViewById<TextView>(R.id.tv_all_money).text)
        assertEquals(120.0, CacheKey.getUserInfo().laveBusinessMoney, 0.0)
        // substringBefore(" | 20") cuts each row at its first field starting with 20, leaving the
        // label and amount; the + or ¥ in front of an amount keeps the amount from matching.
        assertEquals(listOf("专车订单收入 | +20.00", "出租车订单收入 | +28.50"), rows(wallet.get(), 2).map { it.substringBefore(" | 20") })
        click(wallet.get().findViewById(R.id.tv_tixian))
        val apply = started(ApplyMoneyActivity::class.java)
        apply.findViewById<TextView>(R.id.et_money).text = "30"
        click(apply.findViewById(R.id.tv_commit))
        waitUntil("withdrawn") { apply.isFinishing }
        // insertTime is removed so that the record can be compared without its time.
        assertEquals("{\"money\":30.0,\"type\":2}", StubServer.records().last().asJsonObject.apply { remove("insertTime") }.toString())
        // Pausing and resuming reloads the balance: 120 − 30 = 90.
        wallet.pause().resume()
        waitUntil("lower balance") { money.text == "¥90.00" }
        click(wallet.get().findViewById(R.id.tv_right_commit))
        assertEquals(listOf("提现 | ¥30.00"), rows(started(IncomeCommitDetailActivity::class.java), 1).map { it.substringBefore(" | 20") })
    }

    @Test
    fun withdrawalAboveBalanceOrEmptyIsRefused() {
        // 100.01 is one cent above the starting balance of 100; both refusals leave the screen
        // open, the balance at 100 and the record count at one.
        withdraw("100.01").let { waitUntil("refused") { toast() == "余额不足" }; assertEquals(false, it.isFinishing) }
        withdraw("").let { waitUntil("refused") { toast() == "请输入提现金额" }; assertEquals(false, it.isFinishing) }
        assertEquals(100.0, StubServer.driver()["laveBusinessMoney"].asDouble, 0.0)
        assertEquals(1, StubServer.records().size())
    }

    @Test
    fun closeRecordsListSettlementsOnly() {
        // This type 2 withdrawal is recorded, but it must not appear among the settlements.
        StubServer.call("withdraw", mapOf("money" to "10", "type" to "2"))
        finishOrderOne()
        val rows = rows(launch(CloseRecordActivity::class.java), 2)
        assertEquals(listOf("订单结算 | ¥20.00", "订单结算 | ¥28.50"), rows.map { it.substringBefore(" | 20") })
    }

    @Test
    fun paidReassignFeeIsListedAsDeduction() {
        // Reassigning after departure (state 3) charges the fee that is listed as −5.00.
        StubServer.call("process", mapOf("orderId" to "1", "state" to "3"))
        StubServer.call("reassign", mapOf("orderId" to "1", "reason" to "x"))
        assertEquals(listOf("改派费 | -5.00"), rows(launch(DelMoneyDetailActivity::class.java), 1).map { it.substringBefore(" | 20") })
    }

    @Test
    fun addOrderOpensWithItsTitle() {
        assertEquals("添加订单", launch(AddOrderActivity::class.java).findViewById<TextView>(R.id.tv_header_title).text)
    }
}

/*
 * Shows one chat's calendar, a scrolling list of months starting in the year of the chat's first
 * stored message, and opens the chat at a day that has messages when that day is tapped. onCreate
 * reads the chat and group ids from the intent and restores the CalendarSelector before calling
 * super.onCreate. init loads dateList first, because monthsSinceFirstMessage and each day cell
 * read it. init then reuses or builds the months and the selector and adds an intercept listener.
 * When a tapped day is in dateList, that listener calls getDataFromDate and finishes the activity.
 */
package com.lanlatec.im.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.solsavan.entity.MemEntity
import com.tubb.calendarselector.library.CalendarSelector
import com.tubb.calendarselector.library.FullDay
import com.tubb.calendarselector.library.MonthView
import com.tubb.calendarselector.library.SCDateUtils
import com.tubb.calendarselector.library.SCMonth
import com.tubb.calendarselector.library.SegmentSelectListener
import com.lanlatec.im.R
import com.lanlatec.im.activity.holder.IMCustomDayViewViewHolder
import com.lanlatec.im.bean.IMSearchChatEntity
import com.lanlatec.im.engine.IMEngine

import cor.com.module.ui.activity.BaseActivity
import cor.com.module.views.TitleBar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class IMSearchGroupCalendarActivity : BaseActivity()  {

    /**
     * Falls back to 1L when the intent has no chat-id extra.
     */
    var chatId: Long? = null
    var groupName: String? = null
    var groupId: String? = null

    /**
     * One adapter item per month; taken from a restored selector's dataList when one exists.
     */
    var data: List<SCMonth>? = null
    var cCalendarAdpater:CalendarAdpater? = null
    var processor: CalendarSelector? = null
    /**
     * Distinct yyyy-MM-dd keys, one for each day that has a stored message for chatId, in the
     * order the messages are returned.
     */
    var dateList:ArrayList<String>? = null

    private val TAG = "mv"

    companion object {
        val SELECT_DAY = "SELECT_DADE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        chatId = intent.getLongExtra(IMSearchGroupMsgActivity.CHAT_ID, 1L)
        groupName = intent.getStringExtra(IMSearchGroupMsgActivity.GROUP_NAME)
        groupId = intent.getStringExtra(IMSearchGroupMsgActivity.GROUP_ID)
        // Reads back the selector that onSaveInstanceState stored under the same "selector" key,
        // so the month list survives recreation.
        if (savedInstanceState != null) {
            processor = savedInstanceState.getParcelable("selector") as CalendarSelector?
        }
        super.onCreate(savedInstanceState)
    }
    override fun initContentView() {
        setContentView(R.layout.activity_imsearch_group_calendar)
    }
    override fun init() {
        findViewById<TitleBar>(R.id.im_search_group_msg_by_date_title).leftImageView.setImageResource(R.drawable.app_back_white_new)

        findViewById<TitleBar>(R.id.im_search_group_msg_by_date_title).setTitle("按日期搜索")
        findViewById<TitleBar>(R.id.im_search_group_msg_by_date_title).getTitleTextView().ellipsize = TextUtils.TruncateAt.MIDDLE

        // Must run before monthsSinceFirstMessage, which reads the first entry of dateList.
        dateList = getMessageData()
        if (processor != null) {
            data = processor!!.dataList
        } else {
            // 不使用SavedInstanceState恢复，则重新初始化。
            data = monthsSinceFirstMessage()
            processor = CalendarSelector(data!!, 1)
        }
        val rv = findViewById<RecyclerView>(R.id.rvCalendar)
        rv.layoutManager = LinearLayoutManager(this)
        processor?.let {
            it.setSegmentSelectListener(object: SegmentSelectListener(){
                override fun onSegmentSelect(startDay: FullDay, endDay: FullDay) {
                    Log.d(TAG, "segment select ${startDay.toString()} : ${endDay.toString()}")
                }

                // Always returns true, whether or not the tapped day has messages.
                override fun onInterceptSelect(selectingDay: FullDay?): Boolean {
                    if(selectingDay == null) throw java.lang.NullPointerException()

                    // Zero-pads the month and day to match the SimpleDateFormat pattern in
                    // getMessageData, e.g. 2023, 3, 7 becomes "2023-03-07".
                    val month = if(selectingDay.month < 10) "0"+selectingDay.month.toString() else selectingDay.month.toString()
                    val day = if(selectingDay.day < 10) "0" + selectingDay.day.toString() else selectingDay.day.toString()
                    val date = selectingDay.year.toString()+"-"+month+"-"+day
                    if (dateList==null) throw java.lang.NullPointerException()
                    // Only days that have messages open the chat; a tap on any other day does
                    // nothing.
                    if (dateList!!.contains(date)) {
                        getDataFromDate(selectingDay)
                        finish()
                    }
                    return true
                }

                override fun onInterceptSelect(startDay: FullDay?, endDay: FullDay?): Boolean {
                    return super.onInterceptSelect(startDay, endDay)
                }

                override fun selectedSameDay(sameDay: FullDay?) {
                    super.selectedSameDay(sameDay)
                }

            })
        }

        data?.let {
            cCalendarAdpater = CalendarAdpater(it)
            findViewById<RecyclerView>(R.id.rvCalendar).adapter = cCalendarAdpater
            // The current month shows (the first month when none matches).
            findViewById<RecyclerView>(R.id.rvCalendar).scrollToPosition(this.getIndex())
        }
    }

    /**
     * Returns the index of the first month whose year and month (1-based) are the current ones. Returns 0 when none match or data is null.
     */
    fun getIndex(): Int {
        // Counts positions while scanning. For example, if the list runs from Jan 2022 to Dec 2023
        // and today is in March 2023, it returns 14.
        data?.let {
            var index = 0
            it.forEach {
                // Calendar.MONTH is 0-based, so adding 1 compares it with SCMonth's 1-based month.
                if (Calendar.getInstance().get(Calendar.YEAR)==it.year && Calendar.getInstance().get(Calendar.MONTH) + 1==it.month){
                    return index
                }
                index++
            }
            return 0
        }
        return 0
    }

    inner class CalendarAdpater(var months: List<SCMonth>): RecyclerView.Adapter<CalendarViewHolder>() {
        override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
            holder.bind(months[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar, parent, false)
            return CalendarViewHolder(view)
        }

        override fun getItemCount(): Int {
            return months.size
        }
    }


    inner class CalendarViewHolder(itemview:View): RecyclerView.ViewHolder(itemview) {
        fun bind(scMonth: SCMonth, position:Int): Unit? {
            val target = itemView.findViewById<TextView>(R.id.tvMonthTitle)
            // The month is not padded, so the title reads like "2023-3".
            target.text = String.format("%d-%d", scMonth.year, scMonth.month)
            val monthView = itemView.findViewById<MonthView>(R.id.ssMv)
            // Each month view gets a day-cell holder that is given dateList.
            monthView.setSCMonth(scMonth, IMCustomDayViewViewHolder(itemView.getContext(),dateList))
            // Returns the selector's bind result, or null when there is no processor.
            return processor?.bind(this@IMSearchGroupCalendarActivity.findViewById<RecyclerView>(R.id.rvCalendar), itemView.findViewById(R.id.ssMv), position)
        }
    }

    fun getDataFromDate(day: FullDay) {
        val fudate = Calendar.getInstance()
        // The day's start in local time. FullDay's month is 1-based, while Calendar's is 0-based.
        fudate.set(day.year,day.month-1,day.day,0,0,0)
        val datas = mutableListOf<IMSearchChatEntity>()
        val instance: IMEngine = IMEngine.getInstance(this@IMSearchGroupCalendarActivity)
        val result = instance.dbManager.getMessages(chatId)
        if (result != null) {
            // Keeps non-system messages whose time falls in [day start, day start + 86400000 ms),
            // which is a 24-hour window.
            result.filter {
                it.contentType != "IM_system"
                        && it.time >= fudate.timeInMillis && it.time < (fudate.timeInMillis + 86400000)
            }.forEach {
                val model = IMSearchChatEntity(it)
                datas.add(model)
            }
        }
        // Opens the chat at the vId of the first matching message, using that message's type for
        // the MemEntity. Nothing opens when the day had no matches.
        if (datas.size != 0)
        IMChatActivity.startMe(getContext(), MemEntity(groupId,groupName,datas[0].mIMMessage?.type!!),datas[0].mIMMessage?.vId,null)
    }

    fun getMessageData(): ArrayList<String> {
        val instance: IMEngine = IMEngine.getInstance(this@IMSearchGroupCalendarActivity)
        val datas = instance.dbManager.getMessages(chatId)
        var allDates = arrayListOf<String>()
        val format = SimpleDateFormat("yyyy-MM-dd")
        // Formats each message time in the default time zone and keeps only the first occurrence
        // of each date.
        for (data in datas) {
            val date = format.format(Date(data.time))
            if (!allDates.contains(date)) {
                allDates.add(date)
            }
        }
        return allDates
    }

    fun monthsSinceFirstMessage(): ArrayList<SCMonth> {
        // From the year of the chat's first message to this year.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Parses the year from the first four characters of the first date key, so "2021-05-02"
        // gives the range 2021 to this year. With no messages, both ends are the current year.
        return SCDateUtils.generateMonths(dateList?.firstOrNull()?.substring(0, 4)?.toInt() ?: year, year, 1) as java.util.ArrayList<SCMonth>
    }
    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the key that onCreate reads back.
        outState.putParcelable("selector", processor)
        super.onSaveInstanceState(outState)
    }
}

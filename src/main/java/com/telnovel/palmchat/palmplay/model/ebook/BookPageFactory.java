/*
 * Lays out and draws a text book page by page from a memory-mapped file, feeding the results to a
 * PageWidget view through two bitmaps. openBook maps the file and lays out the first page. Each
 * touch on the view then either toggles the menu or builds the previous or next Page, which holds
 * byte offsets plus wrapped lines. The old page is drawn into curPageBitmap and the new one into
 * nextPageBitmap, and listeners get the new offset. A registered receiver redraws the current page
 * on each clock tick or battery change, so recycle must be called to unregister it.
 */
package com.telnovel.palmchat.palmplay.model.ebook;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telnovel.palmchat.palmplay.utils.EBookUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class BookPageFactory {

    /**
     * Battery fraction from 0 to 1, set from level/scale in the receiver and used to fill the
     * battery icon in draw.
     */
    float battery;
    private static final String TAG = "BookPageFactory";
    private int width;
    private int height;
    private Context context;
    private String draw_book_name;
    private String book_name;
    private Bitmap bookBg = null;
    /**
     * 每页所排的字数(行数)
     */
    private int lineCount;
    private float visibleWidth;
    private Page currentPage;

    /**
     * Page fill colour, used only while no background bitmap is set.
     */
    private int backColor = 0xffff9e85;
    private int textSize = 20;
    private int textColor = Color.rgb(28, 28, 28);

    private File book_file = null;
    private MappedByteBuffer buffer = null; // 内存文件映射
    private int bookLength; // 书的总字节数
    private String strCharsetName = "utf-8";
    private Paint paint;
    private float visibleHeight;
    private int page_margin = 15; // 文字上下空白区域
    private int page_margin_width = 15; //文字左右空白区域

    /**
     * Becomes true after the first page turn, from which point the visible page lives in
     * nextPageBitmap, so updateCurrentPage redraws into that canvas instead of curPageCanvas.
     */
    boolean hasTurnPage = false;

    /**
     * Clock text for the page footer, formatted as 24-hour hours and minutes.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    /**
     * showMenuTouchHeight is the size of the central band that opens the menu, clamped between 64
     * and 96 dp in the constructor.
     */
    private int def_height_64, def_height_96, showMenuTouchHeight; //显示菜单手势的高度
    private TouchShowMenuListener mTouchShowMenuListener;
    /**
     * While false, the touch listener ignores every event and returns false.
     */
    private boolean clickable = true;

    /**
     * 绘制用的位图和画布
     */
    Bitmap curPageBitmap, nextPageBitmap;
    /**
     * Two full-screen ARGB_8888 bitmaps are shared with the PageWidget: the page being left is
     * drawn on curPageCanvas and the page being turned to on nextPageCanvas.
     */
    Canvas curPageCanvas, nextPageCanvas;
    private PageWidget pageWidget;

    public BookPageFactory(Context context, int screenWidth, int screenHeight, TouchShowMenuListener listener) {
        this.mTouchShowMenuListener = listener;

        def_height_64 = 64;
        def_height_96 = 96;
        // A fifth of the screen width, clamped to 64–96 dp; e.g. width 1080 at density 3 gives
        // 216, which lies inside 192–288 and stays 216.
        showMenuTouchHeight = screenWidth / 5; //显示菜单手势的高度
        showMenuTouchHeight = showMenuTouchHeight < dip2px(context, def_height_64) ? dip2px(context, def_height_64) : showMenuTouchHeight > dip2px(context, def_height_96) ? dip2px(context, def_height_96) : showMenuTouchHeight;

        this.width = screenWidth;
        this.height = screenHeight;
        this.context = context;

        //初始化paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        visibleWidth = screenWidth - page_margin_width * 2;
        visibleHeight = (screenHeight - page_margin * 2);
        // Lines per page is visible height over text size, minus one; e.g. height 800 gives 770 /
        // 20 = 38, so 37 lines.
        lineCount = (int) (visibleHeight / textSize) - 1; // 可显示的行数

        currentPage = new Page();

        curPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        nextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

        curPageCanvas = new Canvas(curPageBitmap);
        nextPageCanvas = new Canvas(nextPageBitmap);
        PageWidget pageWidget = new PageWidget(context, screenWidth, screenHeight);
        pageWidget.setBitmaps(curPageBitmap, nextPageBitmap);

        //添加touch
        pageWidget.setOnTouchListener(new View.OnTouchListener() {
            // Only ACTION_DOWN chooses and lays out the next page; every event while clickable,
            // except a down inside the menu band, is then passed to doTouchEvent.
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                boolean ret = false;
                if (clickable) {
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        try {

                            float x = e.getX();
                            float y = e.getY();

                            // 竖屏按y判断, 横屏按x判断
                            float compareValue = y;
                            // Portrait compares y against the screen height, while landscape
                            // compares x against the width.
                            int relativeValue = height;
                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                compareValue = x;
                                relativeValue = width;
                            }
                            // A down inside the centre band, e.g. 852–1068 for height 1920 and
                            // band 216, shows the menu and returns without turning the page.
                            if (compareValue > relativeValue / 2 - showMenuTouchHeight / 2 && compareValue < relativeValue / 2 + showMenuTouchHeight / 2
                                    && mTouchShowMenuListener != null) {
                                mTouchShowMenuListener.onShowMenu();
                                return false;
                            }
                            if (mTouchShowMenuListener != null) {
                                mTouchShowMenuListener.onHideMenu();
                            }

                            // The corner is set from the touch point before DragToRight is asked,
                            // and a true result builds the previous page instead of the next one.
                            pageWidget.calcCornerXY(x, y);
                            Page page = pageWidget.DragToRight() ? prePage() : nextPage();
                            if (page == null) return false;
                            // The page being left is redrawn into curPageCanvas and the new page
                            // into nextPageCanvas, and currentPage is replaced in the same step.
                            draw(curPageCanvas, currentPage);
                            draw(nextPageCanvas, currentPage = page);
                            hasTurnPage = true;
                            pageWidget.abortAnimation();
                            /**
                             * 改变阅读进度
                             */
                            if (bookPageChangeListener != null) {
                                // Reports the new page's start byte offset and its first line so
                                // the reading position can be stored.
                                bookPageChangeListener.onBookPageChange(book_file.getAbsolutePath(), currentPage.begin, getFirstLineText());
                            }

                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    ret = pageWidget.doTouchEvent(e);
                    return ret;
                }
                return ret;
            }


        });
        //注册broadcast
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Registration is paired with the unregisterReceiver call in recycle.
        context.registerReceiver(receiver, intentFilter);
        this.pageWidget = pageWidget;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Rounds half up, e.g. 64 dp at density 3 gives 192.5, cast to 192 px.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public View getView() {
        return pageWidget;
    }

    /**
     * Frees both page bitmaps and unregisters the receiver, so the factory cannot draw afterwards
     * and recycle should run only once.
     */
    public void recycle() {
        pageWidget = null;
        if (curPageBitmap != null && !curPageBitmap.isRecycled()) {
            curPageBitmap.recycle();
        }
        if (nextPageBitmap != null && !nextPageBitmap.isRecycled()) {
            nextPageBitmap.recycle();
        }
        context.unregisterReceiver(receiver);
    }

    /**
     * 用于刷新当前页
     */
    private Handler handler = new Handler();

    /**
     * 刷新当前页
     */
    private Runnable myRunnable = new Runnable() {

        // Posted to the handler by updateCurrentPage so the view repaints after the bitmap has
        // been redrawn.
        @Override
        public void run() {
            pageWidget.invalidate();
        }
    };

    //时间和电池剩余电量
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // TIME_TICK redraws only to refresh the clock, while BATTERY_CHANGED stores level/scale
        // first, e.g. 45/100 gives 0.45.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateCurrentPage();
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                Bundle bundle = intent.getExtras();
                battery = bundle.getInt("level") / (float) (bundle.getInt("scale")); //现在电量/总电量
                updateCurrentPage();
            }
        }

    };


    /**
     * begin and end are byte offsets into the mapped file, with end exclusive, so the next page
     * starts at end; lines holds the wrapped text to draw.
     */
    private class Page {
        public int begin;
        public int end;
        public Vector<String> lines;
    }

    public interface TouchShowMenuListener {
        void onShowMenu();

        void onHideMenu();
    }

    public interface BookFactoryListener {
        void onBookPageChange(String filePath, int begin, String firstLineText);
    }


    public void setBookPageChangeListener(BookFactoryListener bookPageChangeListener) {
        this.bookPageChangeListener = bookPageChangeListener;
    }

    private BookFactoryListener bookPageChangeListener;


    /**
     * BookPageFactory对外公开的接口
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * A page counts as first when its start is at or before offset 0, and as last when its end
     * reaches bookLength.
     */
    public boolean isFirstPage() {
        return currentPage.begin <= 0;
    }

    public boolean isLastPage() {
        return (currentPage.end >= bookLength);
    }

    /**
     * The single Paint is shared and draw shrinks it to 15 for the footer, so size and colour are
     * reset here before each layout or draw.
     */
    private Paint currentPaint() {
        Paint p = paint;
        p.setTextSize(textSize);
        p.setColor(textColor);
        return p;
    }


    /**
     * 绘制当前一页的全部文字
     *
     * @param canvas
     */
    private void draw(Canvas canvas, Page curPage) {
        //背景
        Paint p = currentPaint();
        // Text lines start at page_margin and step down by textSize, so each baseline is one text
        // size below the last.
        Vector<String> lines = curPage.lines;
        int y = page_margin;
        //填充背景色,而非透明
        if (lines.size() > 0)
            if (bookBg == null) {
                // The background is painted only when the page has lines; an empty page leaves the
                // previous bitmap contents behind.
                canvas.drawColor(backColor);
            } else {
                canvas.drawBitmap(bookBg, 0, 0, null);
            }

        //绘制行
        for (String strLine : lines) {
            y += textSize;
            canvas.drawText(strLine, page_margin_width, y, p);
        }
        float per_over; //当前完读
        // Progress is begin/bookLength except on the final page, which shows 100%; e.g. begin 2500
        // of 10000 gives "25.00%".
        if (curPage.end == bookLength) {
            per_over = 1.0f;
        } else {
            per_over = (float) (curPage.begin * 1.0 / bookLength);
        }

        /**
         * 绘制底部信息
         */
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        //完读百分比
        p.setTextSize(15);
        String per_over_str = decimalFormat.format(per_over * 100) + "%";
        int percentage_width = (int) p.measureText(per_over_str);
        int percentage_start_x = this.width - percentage_width - 5;
        // Footer items share one baseline 5 px above the bottom: clock at left, battery icon after
        // it, percentage right-aligned.
        int _y = this.height - 5;
        canvas.drawText(per_over_str, percentage_start_x, _y, p);
        //时间
        int clockStart = 5;
        String nowTime = format.format(new Date());
        canvas.drawText(nowTime, clockStart, _y, p);
        //电量
        Rect clockRect = new Rect();
        p.getTextBounds(nowTime, 0, nowTime.length(), clockRect);
        int clock_width = clockRect.right - clockRect.left;
        int clock_height = clockRect.bottom - clockRect.top;
        // The battery icon is 2.2 times the clock text height wide; e.g. height 10 gives width 22,
        // and at 0.45 charge the fill is (22 − 4) × 0.45 = 8 px.
        int battery_width = (int) (clock_height * 2.2);
        int battery_height = clock_height;
        int battery_start = clockStart + clock_width + 5;
        int battery_start_y = _y - clock_height;
        int battery_padding = 2;
        p.setStyle(Paint.Style.STROKE);

        canvas.drawRect(battery_start, battery_start_y, battery_start + battery_width, battery_start_y + battery_height, p);
        p.setStyle(Paint.Style.FILL);

        p.setStrokeWidth(0);

        canvas.drawRect(battery_start + battery_padding, battery_start_y + battery_padding, battery_start + battery_padding + (int) ((battery_width - battery_padding * 2) * battery), battery_start_y - battery_padding + battery_height, p);

        //电池头
        int battery_head_width = 5;
        int battery_head_height = 5;
        int battery_head_start_x = battery_start + battery_width;
        int battery_head_start_y = battery_start_y + (battery_height - battery_head_height) / 2;
        canvas.drawRect(battery_head_start_x, battery_head_start_y, battery_head_start_x + battery_head_width, battery_head_start_y + battery_head_height, p);
        //中间书名
        String ext = "...";
        // Twice the width of "..." is reserved as slack on each side of the book name.
        int ext_length = (int) p.measureText(ext) * 2;     //这里做下容错,多屏蔽一些文字
        int book_name_width = (int) p.measureText(book_name);
        // The name is centred, but if its start falls left of the battery head it is moved right
        // of the head plus the slack.
        int book_name_start = (this.width - book_name_width) / 2;
        //如果书名起点在电池头左边
        if (book_name_start < battery_head_start_x) book_name_start = battery_head_start_x + ext_length;

        // Reduces to percentage_start_x − ext_length − book_name_start, the space left between the
        // name's start and the percentage text.
        int book_name_display_width = (int) visibleWidth - book_name_start - ((int) visibleWidth - (percentage_start_x - ext_length));
        int nSize = p.breakText(book_name, true, book_name_display_width, null);
        String bookName_firstLineWord = book_name.substring(0, nSize);
        // A non-empty leftover after breakText means the name was cut, so "..." is appended.
        if (!TextUtils.isEmpty(book_name.substring(nSize)))     //截的名字不为空
            bookName_firstLineWord += "...";
        canvas.drawText(bookName_firstLineWord, book_name_start, _y, p);
    }


    /**
     * 读取下一页，注意：是从当前页的 end 开始计算可以看到的文字
     *
     * @return
     */

    private Page getNextPage() {
        // Builds the page that starts at currentPage.end by reading whole paragraphs forward and
        // wrapping them until lineCount lines are filled or the file ends.
        Paint p = currentPaint();
        Page page = new Page();
        Vector<String> lines = new Vector<String>();


        String strParagraph = null;
        int begin = currentPage.end;
        page.begin = begin;
        while (lines.size() < lineCount && begin < bookLength) {
            byte[] paraBuf = readParagraphForward(begin);   // 读取一个段落
            // begin moves past the whole paragraph, including its line ending; any part that does
            // not fit is subtracted again below.
            begin += paraBuf.length;                        // 每次读取后，记录结束点位置，该位置是段落结束位置
            try {
                strParagraph = new String(paraBuf, strCharsetName);
            } catch (Exception e) {
                Log.e(TAG, "getNextPage->转换编码失败", e);
            }
            String strReturn = "";
            // The line ending is removed before wrapping but kept in strReturn so its bytes can be
            // counted if the paragraph is cut.
            if (strParagraph.indexOf("\r\n") != -1) {
                strReturn = "\r\n";
                strParagraph = strParagraph.replaceAll("\r\n", "");
            } else if (strParagraph.indexOf("\n") != -1) {
                strReturn = "\n";
                strParagraph = strParagraph.replaceAll("\n", "");
            }

            // A blank paragraph still takes up one empty line.
            if (strParagraph.length() == 0) {
                lines.add(strParagraph);
            }
            while (strParagraph.length() > 0) {
                // breakText gives how many characters fit in visibleWidth; the paragraph is cut
                // into lines of that size.
                int nSize = p.breakText(strParagraph, true, visibleWidth, null);
                String lineword = strParagraph.substring(0, nSize);
                lines.add(lineword); // 将一段 分成n行.
                strParagraph = strParagraph.substring(nSize);
                if (lines.size() >= lineCount) {    //行数超了
                    break;
                }

            }
            if (strParagraph.length() != 0) {
                // The unshown remainder and its line ending are re-encoded and subtracted from
                // begin; e.g. a 300-byte paragraph that shows 200 bytes moves begin back 100, so
                // the next page starts at the cut.
                try {
                    // 未显示的剩余文字退回, 结束点前移
                    begin -= (strParagraph + strReturn).getBytes(strCharsetName).length;
                } catch (Exception e) {
                    Log.e(TAG, "getNextPage->记录结束点位置失败", e);
                }
            }

        }
        page.lines = lines;
        page.end = begin;
        return page;
    }


    /**
     * 读取上一页，注意：是从当前页的 begin 向前计算可以看到的文字，而非根据 end   这里跟上面 方法 有很大的区别...
     *
     * @return
     */

    private Page getLastPage() {
        // Builds the page ending at currentPage.begin by reading paragraphs backwards, wrapping
        // each, and placing them before the lines already collected.
        Paint p = currentPaint();

        Page page = new Page();
        Vector<String> lines = new Vector<String>();

        int end = currentPage.begin;
        int begin = end;

        page.end = end;

        String paragraph = null;
        if (begin < 0) begin = 0;
        // Stops once enough lines are gathered or offset 0 is reached; the last paragraph read may
        // overshoot lineCount.
        while (lines.size() < lineCount && begin > 0) {
            Vector<String> paraLines = new Vector<String>();
            byte[] paraBuf = readParagraphBack(begin);  // 读取一个段落
            begin -= paraBuf.length;                        // 每次读取后，记录起始点位置，该位置是段落起始位置
            try {
                paragraph = new String(paraBuf, strCharsetName);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "getLastPage->转换编码失败", e);
            }
            // Both line-ending forms are stripped unconditionally here, unlike getNextPage, since
            // no remainder is pushed back.
            paragraph = paragraph.replaceAll("\r\n", "");
            paragraph = paragraph.replaceAll("\n", "");

            if (paragraph.length() == 0) {
                paraLines.add(paragraph);
            }
            while (paragraph.length() > 0) {
                int nSize = p.breakText(paragraph, true, visibleWidth, null);
                String lineword = paragraph.substring(0, nSize);
                paraLines.add(lineword);
                paragraph = paragraph.substring(nSize);
            }
            // Each paragraph's lines are inserted at the front so the page keeps reading order.
            lines.addAll(0, paraLines);
        }
        // Extra lines are dropped from the top and begin is moved forward by each dropped line's
        // byte length; e.g. 40 lines with lineCount 37 drops three.
        while (lines.size() > lineCount) {
            try {
                begin += lines.get(0).getBytes(strCharsetName).length;
                lines.remove(0);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "getLastPage->记录起始点位置失败", e);
            }
        }
        page.begin = begin;

        page.lines = lines;
        return page;
    }

    /**
     * Re-lays out the current page from its begin offset, for example after a font or colour
     * change, and does nothing after recycle has cleared pageWidget.
     */
    private void updateCurrentPage() {
        if (pageWidget != null) {
            pageWidget.abortAnimation();
            // Setting end to begin makes getNextPage start at the current page's first byte
            // instead of after it.
            currentPage.end = currentPage.begin;
            draw(hasTurnPage ? nextPageCanvas : curPageCanvas, currentPage = getNextPage());
            pageWidget.requestFocus();
            // The repaint is posted rather than run directly, so invalidate happens on the
            // handler's thread after the redraw.
            handler.post(myRunnable);
        }
    }

    /**
     * 开始读取本地
     */
    public void openBook(String strFilePath, String book_name, int curpoint) throws IOException {
        // The whole file is mapped read-only; the mapping stays usable after the RandomAccessFile
        // is closed in the finally block.
        File book_file = new File(strFilePath);
        long lLen = book_file.length();
        RandomAccessFile raf = new RandomAccessFile(book_file, "r");
        MappedByteBuffer buff;
        try {
            buff = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, lLen);
        } finally {
            raf.close();
        }
        buffer = buff;
        // The length is cast to int, and all offsets and progress values are int byte positions.
        bookLength = (int) lLen;
        this.book_file = book_file;
        this.book_name = book_name;
        // A negative curpoint keeps whatever offsets the current page already has, so layout
        // starts from there.
        if (curpoint >= 0) {
            currentPage.begin = curpoint;
            currentPage.end = curpoint;
        }
        currentPage = getNextPage();
        draw(curPageCanvas, currentPage);
    }

    /**
     * At the start of the book it clamps begin to 0 and returns null, and the touch handler then
     * skips the turn; nextPage does the same at the end with bookLength.
     */
    private Page prePage() throws IOException {
        Page page = null;
        if (currentPage.begin <= 0) {
            currentPage.begin = 0;
            return null;
        } else
            page = getLastPage();
        return page;
    }

    private Page nextPage() throws IOException {
        Page page = null;
        if (currentPage.end >= bookLength) {
            currentPage.end = bookLength;
            return null;
        } else {
            page = getNextPage();
        }
        return page;
    }

    /**
     * 读取上一段落（后找\n ，向前读id减小） （id-- ）
     *
     * @param nFromPos
     * @return
     */
    private byte[] readParagraphBack(int nFromPos) {
        // Returns the bytes of the paragraph ending at nFromPos, including its own trailing
        // newline, by scanning back to the previous newline.
        int nEnd = nFromPos;
        int i;
        byte b0, b1;
        if (strCharsetName.equals("UTF-16LE")) {
            // UTF-16 steps one byte at a time but matches the newline as a two-byte pair in the
            // given byte order.
            i = nEnd - 2;
            while (i > 0) {
                b0 = getBufferOriginalByte(i);
                b1 = getBufferOriginalByte(i + 1);

                if (b0 == 0x0a && b1 == 0x00 && i != nEnd - 2) {
                    i += 2;
                    break;
                }
                i--;
            }

        } else if (strCharsetName.equals("UTF-16BE")) {
            i = nEnd - 2;
            while (i > 0) {
                b0 = getBufferOriginalByte(i);
                b1 = getBufferOriginalByte(i + 1);

                if (b0 == 0x00 && b1 == 0x0a && i != nEnd - 2) {
                    i += 2;
                    break;
                }
                i--;
            }

        } else {
            i = nEnd - 1;
            while (i > 0) {
                b0 = getBufferOriginalByte(i);

                // A newline at the very last position belongs to this paragraph and is skipped,
                // and the start is set just after an earlier one; e.g. "ab\ncd\n" from 6 returns
                // bytes 3–5, "cd\n".
                if (b0 == 0x0a && i != nEnd - 1) {
                    i++;
                    break;
                }
                i--;
            }
        }
        // Scanning stops at 0 without checking it, so the first paragraph runs from offset 0.
        if (i < 0)
            i = 0;


        // The paragraph bytes are copied out one by one through getBufferOriginalByte.
        int nParaSize = nEnd - i;
        int k;
        byte[] buf = new byte[nParaSize];
        for (k = 0; k < nParaSize; k++) {
            buf[k] = getBufferOriginalByte(i + k);
        }
        return buf;
    }

    /**
     * 读取下一段落（向后读） ( nfromPos++ )
     *
     * @param nFromPos
     * @return
     */
    private byte[] readParagraphForward(int nFromPos) {
        // Returns the bytes from nFromPos up to and including the next newline, or up to the end
        // of the file; e.g. "ab\ncd" from 0 gives "ab\n".
        byte b0, b1;
        int nStart = nFromPos;
        int i = nStart;
        if (strCharsetName.equals("UTF-16LE")) {
            // UTF-16 reads two-byte units and stops after the 0x0a unit in the matching byte
            // order, breaking before it would read past bookLength.
            if (i < bookLength - 1) {
                b0 = getBufferOriginalByte(i++);
                b1 = getBufferOriginalByte(i++);

                while (b0 != 0x0a || b1 != 0x00) {
                    if (i >= bookLength - 1)
                        break;      //防止越界
                    b0 = getBufferOriginalByte(i++);
                    b1 = getBufferOriginalByte(i++);
                }
            }
        } else if (strCharsetName.equals("UTF-16BE")) {
            if (i < bookLength - 1) {
                b0 = getBufferOriginalByte(i++);
                b1 = getBufferOriginalByte(i++);

                while (b0 != 0x00 || b1 != 0x0a) {
                    if (i >= bookLength - 1)
                        break;      //防止越界
                    b0 = getBufferOriginalByte(i++);
                    b1 = getBufferOriginalByte(i++);
                }
            }
        } else {
            while (i < bookLength) {
                b0 = getBufferOriginalByte(i++);
                if (b0 == 0x0a) {
                    break;
                }
            }
        }
        // At nFromPos equal to bookLength the result is empty, which getNextPage avoids by
        // checking begin < bookLength first.
        int nParaSize = i - nStart;
        byte[] buf = new byte[nParaSize];
        for (i = 0; i < nParaSize; i++) {
            buf[i] = getBufferOriginalByte(nFromPos + i);
        }
        return buf;
    }


    /**
     * 设置背景图片
     *
     * @param bookBg
     */
    public void setBookBg(Bitmap bookBg) {
        // Passing the same bitmap again does nothing; a different one recycles the old bitmap, so
        // callers must not use it afterwards.
        if (this.bookBg != bookBg) {
            if (this.bookBg != null && !this.bookBg.isRecycled()) {
                this.bookBg.recycle();
            }
            this.bookBg = bookBg;
            if (book_file != null)
                updateCurrentPage();
        }
    }

    /**
     * 设置字体大小
     *
     * @param fontSize
     */
    public void setTextSize(int fontSize) {
        if (textSize != fontSize) {
            textSize = fontSize;
            // lineCount is recomputed with the same formula as the constructor before the page is
            // laid out again.
            lineCount = (int) (visibleHeight / fontSize) - 1;
            if (book_file != null)
                updateCurrentPage();
        }
    }

    /**
     * 设置阅读进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Ignored unless the offset differs from the current begin and lies in 0 to bookLength −
        // 1; the page is then laid out from that byte.
        if (currentPage.begin != progress && progress >= 0 && progress < bookLength) {
            currentPage.begin = progress;
            if (book_file != null)
                updateCurrentPage();
        }
    }

    /**
     * Returns the first wrapped line of the current page, or "" when the page has none.
     */
    public String getFirstLineText() {
        if (currentPage.lines.size() > 0)
            return currentPage.lines.get(0);
        return "";
    }

    /**
     * 获取字体颜色
     */
    public int getTextColor() {
        return textColor;
    }


    /**
     * 设置字体颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        // Unlike the other setters, this always redraws, even when the colour is unchanged.
        textColor = color;
        if (book_file != null)
            updateCurrentPage();
    }

    public int getBookLength() {
        return bookLength;
    }

    /**
     * Progress is the current page's begin byte offset, the same value passed to onBookPageChange.
     */
    public int getProgress() {
        return currentPage.begin;
    }

    /**
     * 解密一个byte
     *
     * @param position 游标
     */
    private byte getBufferOriginalByte(int position) {
        // Every byte read from the mapping goes through EBookUtils.decryptionByte, so offsets
        // refer to the raw file while text comes from the returned bytes.
        return EBookUtils.decryptionByte(buffer.get(position));
    }

}

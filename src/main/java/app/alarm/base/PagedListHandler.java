/*
 * Drives automatic paging: a message with what 1 carries one page as a List, which is passed to
 * onDataReceived unless it is null or empty, and then the next page is requested while hasMore is
 * true; otherwise onLoadFinished(false, msg) ends the run. A message with what 2 ends it with
 * onLoadFinished(true, msg), and any other what value is ignored. Paging continues only while
 * loadNextPage leads to another what-1 message reaching this handler.
 */
package app.alarm.base;

import android.os.Message;

import com.mm.android.mobilecommon.base.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 分页加载器
 * 加载第一页之后，自动加载新一页，直到加载完成
 *
 * @param <E> 列表的类型
 */
public abstract class PagedListHandler<E> extends WeakHandler {

    public PagedListHandler(WeakReference weakReference) {
        super(weakReference);
    }

    @Override
    public void onHandle(Message msg) {

        switch (msg.what) {
            case 1:         //在判断分页的情况下的自动翻页查询
                List<E> list = (List<E>) msg.obj;
                if (list == null || list.isEmpty()) {  //如果第一次查询并没有数据，则自动查询下一页
                    if (hasMore()) {
                        loadNextPage();
                    } else
                        onLoadFinished(false, msg);
                } else {
                    onDataReceived(list);
                    if (hasMore()) {                   //如果能查询下一页，则自动查询下一页
                        loadNextPage();
                    } else
                        onLoadFinished(false, msg);
                }
                break;
            case 2:
                onLoadFinished(true, msg);
                break;
        }

    }

    /**
     * 是否还能加载更多
     */
    public abstract boolean hasMore();

    /**
     * 加载下一页
     */
    public abstract void loadNextPage();

    /**
     * 收到数据
     */
    public abstract void onDataReceived(List<E> list);

    /**
     * 数据全部加载完成
     */
    public abstract void onLoadFinished(boolean hasData, Message msg);
}

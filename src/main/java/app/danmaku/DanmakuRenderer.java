/*
 * Draws one frame of danmaku by walking the collection in order. Timed-out items are recycled,
 * offset items are removed while the renderer is not running, and unfiltered items are passed to
 * context.A.b. Each remaining eligible item is then measured, prepared, placed and drawn.
 * Placement goes through a DanmakuLayoutManager built from context.c(), and an optional placement
 * hook can reject an item during placement. Cache hits and misses, shown items and the last
 * visited item are recorded in the RenderingState, while a CacheManager and a shown-listener
 * receive items as they are handled.
 */
package app.danmaku;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import model.CacheManager;
import model.Danmaku;
import model.DanmakuIterator;
import model.DanmakuTimer;
import model.Danmakus;
import model.Displayer;
import model.DrawingCache;
import renderer.AbstractRenderer;
import renderer.Renderer;

public class DanmakuRenderer extends AbstractRenderer {
    private final DanmakuContext context;
    private final DanmakuLayoutManager layoutManager;

    public DanmakuRenderer(DanmakuContext context) {
        this.context = context;
        layoutManager = new DanmakuLayoutManager(context.c());
    }

    /**
     * @param isLayoutLoop 是否在定位时进行二次过滤
     */
    @Override
    public void setPlacementCheckEnabled(boolean isLayoutLoop) {
        // With null, the strategies skip the listener call, so placement checks run only when
        // enabled.
        placementHook = isLayoutLoop ? placementListener : null;
    }

    @Override
    public void clearLayout() {
        layoutManager.clearStrategies();
    }

    /**
     * 过滤、定位并绘制弹幕，同时记录渲染状态
     * @param canvas 显示器
     * @param danmakuList 弹幕集合
     * @param startTime 渲染起始时间
     * @param renderingConfig 渲染状态
     */
    @Override
    public void draw(Displayer canvas, Danmakus danmakuList, long startTime, Renderer.RenderingState renderingConfig) {
        // Stores this frame's timer for the placement hook, which reads it in onPlace.
        filter = renderingConfig.timer;
        DanmakuIterator itr = danmakuList.iterator();
        Danmaku lastDanmaku = null;
        // lastDanmaku records the last item visited, including items that were skipped or removed.
        while (itr.hasNext()) {
            final Danmaku danmaku = itr.next();
            lastDanmaku = danmaku;
            if (danmaku.isTimeOut()) {
                canvas.recycle(danmaku);
            } else if (!renderingConfig.isRunning && danmaku.isOffset()) {
                // Removes through the iterator so the collection can change during the walk.
                itr.remove();
            } else {
                //未经过滤的弹幕先进行过滤
                if (!danmaku.hasPassedFilter()) {
                    context.A.b(danmaku, renderingConfig.indexInScreen, renderingConfig.totalSizeInScreen, renderingConfig.timer, false, context);
                }
                // Items that start before startTime still pass through the filter step but are not
                // drawn.
                if (danmaku.getActualTime() < startTime) {
                    continue;
                }
                // Only priority 0 items obey the filtered flag; items of any other priority are
                // drawn even when filtered.
                if (danmaku.priority == 0 && danmaku.isFiltered()) {
                    continue;
                }
                if (!danmaku.isLate()) {
                    // Only type 1 items advance the on-screen index passed to later filter calls.
                    if (danmaku.getType() == 1) {
                        renderingConfig.indexInScreen++;
                    }
                    //进行内容测量
                    if (!danmaku.isMeasured()) {
                        danmaku.measure(canvas,false);
                    }
                    if (!danmaku.isPrepared()) {
                        danmaku.prepare(canvas, false);
                    }
                    //进行屏幕定位
                    layoutManager.layout(danmaku, canvas, placementHook);
                    // An item that placement left unshown is neither drawn nor counted.
                    if (!danmaku.isShown()) {
                        //未显示，不绘制
                    } else if (danmaku.lines != null || !(danmaku.getBottom() > canvas.getHeight())) {//跳过超出屏幕底部的弹幕
                        final int result = danmaku.draw(canvas);
                        // A result of 1 counts as a cache hit and 2 as a miss; a miss also hands
                        // the item to the cache manager.
                        if (result == 1) {
                            renderingConfig.cacheHitCount++;
                        } else if (result == 2) {
                            renderingConfig.cacheMissCount++;
                            if (removedListener != null) {
                                removedListener.addDanmaku(danmaku);
                            }

                        }
                        //记录渲染结果
                        renderingConfig.addCount(danmaku.getType(), 1);

                        renderingConfig.addTotalCount(1);

                        renderingConfig.addShownDanmaku(danmaku);//可见弹幕
                        // Comparing against context.z.d fires the callback once per item until
                        // that value changes.
                        if (updateListener != null && danmaku.firstShownFlag != context.z.d)//首次显示时通知
                        {
                            danmaku.firstShownFlag = context.z.d;
                            updateListener.onDanmakuShown(danmaku);
                        }
                    }
                } else {
                    //没有可用缓存时交给缓存管理
                    DrawingCache weakBmp = danmaku.getDrawingCache();
                    // A late item with no live drawing cache is handed to the cache manager.
                    if (removedListener != null) {
                        if (weakBmp == null || weakBmp.get() == null) {
                            removedListener.addDanmaku(danmaku);
                        }
                    }

                    // The first late item ends the frame: later items are not visited, and
                    // lastDanmaku stops at this item.
                    break;
                }
            }
        }
        renderingConfig.lastDanmaku = lastDanmaku;
    }

    @Override
    public void clear() {
        clearLayout();
        context.A.a();
    }

    /**
     * @param listener 缓存管理
     */
    @Override
    public void setCacheManager(CacheManager listener) {
        removedListener = listener;
    }

    /**
     * @param listener 弹幕首次显示时的监听
     */
    @Override
    public void setOnDanmakuShownListener(Renderer.OnDanmakuShownListener listener) {
        updateListener = listener;
    }

    @Override
    public void release() {
        layoutManager.release();
        context.A.a();

    }

    private DanmakuTimer filter;
    private DanmakuLayoutManager.PlacementListener placementHook;
    private CacheManager removedListener;
    private Renderer.OnDanmakuShownListener updateListener;
    private final DanmakuLayoutManager.PlacementListener placementListener = new DanmakuLayoutManager.PlacementListener() {
        @Override
        public boolean onPlace(Danmaku danmaku, float top, int lastOne, boolean lastShown) {
            // Only priority 0 items can be rejected. On rejection the item is hidden and the
            // strategy skips both layout and its list update.
            if (danmaku.priority == 0 && context.A.c(danmaku, lastOne, 0, filter, lastShown, context)) {
                danmaku.setVisibility(false);
                return true;
            } else {
                return false;
            }
        }
    };
}

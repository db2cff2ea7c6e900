/*
 * Places each danmaku vertically on a Displayer by sending it, according to its integer type, to
 * one of four Strategy objects. Each Strategy remembers the items it has already placed in a
 * DanmakuList and picks a top coordinate that avoids the hits reported by DanmakuUtils.willHit.
 * ScrollStrategy walks its list downward from the first entry, BottomStrategy reuses that walk
 * with a looser bounds check, and FloatingStrategy stacks upward from the canvas bottom. Every
 * strategy offers its chosen top to an optional PlacementListener, which may veto it, before
 * laying the item out and recording it. clearStrategies and release empty the lists and set the
 * stopped flags.
 */
package app.danmaku;

import collection.DanmakuList;
import model.Danmaku;
import model.DanmakuIterator;
import model.Displayer;
import util.DanmakuUtils;

public class DanmakuLayoutManager {
    //各种类型弹幕所使用的策略类
    private Strategy scrollStrategy = null;
    /**
     * Serves type 6. initStrategies builds it with the same choice as scrollStrategy, but it is a
     * separate instance, so it keeps its own list of placed items.
     */
    private Strategy fixedStrategy = null;
    private Strategy bottomStrategy = null;
    private Strategy floatingStrategy = null;

    /**
     * When the flag is true, types 1 and 6 are placed from the canvas bottom upward instead of
     * from the top down.
     */
    public DanmakuLayoutManager(boolean isLayoutLoop) {
        initStrategies(isLayoutLoop);
    }

    /**
     * Can be called again. The scroll and fixed strategies are replaced by fresh instances every
     * time, which drops their lists. The bottom and floating strategies are created only once and
     * keep their state across calls.
     */
    public  void initStrategies(boolean isLayoutLoop) {
        scrollStrategy = isLayoutLoop ? new FloatingStrategy() : new ScrollStrategy();
        fixedStrategy = isLayoutLoop ? new FloatingStrategy() : new ScrollStrategy();
        if (bottomStrategy == null) {
            bottomStrategy = new BottomStrategy();
        }
        if (floatingStrategy == null) {
            floatingStrategy = new FloatingStrategy();
        }
    }
    /**
     * The null checks let this run before initStrategies. Each clear() empties that strategy's
     * list and sets its stopped flag, so a walk running at that moment ends early.
     */
    public void clearStrategies() {
        if (scrollStrategy != null) scrollStrategy.clear();
        if (fixedStrategy != null) fixedStrategy.clear();
        if (bottomStrategy != null) bottomStrategy.clear();
        if (floatingStrategy != null) floatingStrategy.clear();
    }

    /**
     * 按弹幕类型选择策略进行定位
     *
     * @param danmaku 当前弹幕
     * @param canvas 显示器
     * @param listener 定位监听，可为 null
     */
    public void layout(final Danmaku danmaku, final Displayer canvas, final PlacementListener listener) {
        // Type values without a case are never positioned. Type 7 bypasses every strategy: it is
        // laid out at 0,0 with no listener call and no list bookkeeping.
        switch (danmaku.getType()) {
            case 1:
                scrollStrategy.layout(danmaku, canvas, listener);
                break;
            case 4:
                floatingStrategy.layout(danmaku, canvas, listener);
                break;
            case 5:
                bottomStrategy.layout(danmaku, canvas, listener);
                break;
            case 6:
                fixedStrategy.layout(danmaku, canvas, listener);
                break;
            case 7:
                danmaku.layout(canvas, 0f, 0f);
                break;
            default:
                break;
        }
    }

    /**
     * Only the lists are emptied; the strategy objects stay, so layout keeps working after
     * release.
     */
    public void release() {
        clearStrategies();
    }

    public interface PlacementListener {
        /**
         * Returning true vetoes the placement: the strategy returns before it clears, lays out or
         * records anything. top is the proposed y, lastOne is the count derived from the walk, and
         * lastShown receives the strategy's needInsert value.
         */
        boolean onPlace(Danmaku danmaku, float top, int lastOne, boolean lastShown);
    }

    /**
     * 定位策略
     */
    public interface Strategy {
        void layout(Danmaku danmaku, Displayer canvas, PlacementListener listener);

        void clear();
    }

    /**
     * 从顶部向下寻找轨道的定位策略
     */
    private static class ScrollStrategy implements Strategy{
        /**
         * layout reads successive entries as stacked rows, placing a new item below the last entry
         * it would hit.
         */
        protected DanmakuList danmakuList = new DanmakuList(1);
        //是否中止本次定位
        protected boolean stopped = false;

        @Override
        public void layout(Danmaku danmaku, Displayer canvas, PlacementListener listener) {
            // Items flagged as outside are skipped entirely: no listener call and no list change.
            if (danmaku.isOutside()) {
                return;
            }
            boolean shown = danmaku.isShown();
            boolean needInsert = !shown && !danmakuList.isEmpty();//是否会与已有弹幕碰撞
            boolean noPselarm = false;//轨道已排满，只能覆盖
            boolean needClear = false;//是否超出垂直边界，需要清空
            float topPos = shown ? danmaku.getTop() : 0f;//顶部位置
            Danmaku removeItem = null;//需要从列表中移除的弹幕
            int lastOne = 0;//定位所占的行数
            // An already shown item keeps its current top and skips the search, so lastOne stays 0
            // and needInsert stays false.
            if (!shown) {
                // This reset is needed because a previous clear() leaves stopped true, which would
                // keep the walk from ever starting.
                stopped = false;
                Danmaku firstShownDanmakutInTrack = null;//最后一个发生碰撞的弹幕
                Danmaku insertItem = null;//右边界最小的弹幕
                Danmaku firstCandidateInTrack = null;//列表中的第一个弹幕
                Danmaku placeItem = null;//不发生碰撞的弹幕
                int firstCandidateIndex = 0;//已遍历的弹幕数
                boolean checkEdge = true;
                DanmakuIterator it = danmakuList.iterator();
                while (!stopped && it.hasNext()) {
                    firstCandidateIndex++;
                    final Danmaku nowItem = it.next();
                    // Meeting the item itself in the list means it was placed before. It reuses
                    // that entry's top and is normally not added again.
                    if (nowItem == danmaku) {
                        placeItem = nowItem;
                        firstShownDanmakutInTrack = null;
                        shown = true;
                        needInsert = false;
                        break;
                    }
                    if (firstCandidateInTrack == null) {
                        firstCandidateInTrack = nowItem;
                    }
                    //放在该弹幕下方会超出画布，只能覆盖已有轨道
                    if (danmaku.paintHeight + nowItem.getTop() > canvas.getHeight()) {
                        noPselarm = true;
                        break;
                    }
                    // Tracks the walked entry with the smallest right edge; because of >=, ties go
                    // to the later entry. This entry is the row that gets overwritten when the
                    // canvas is full.
                    if (insertItem == null || insertItem.getRight() >= nowItem.getRight()) {
                        insertItem = nowItem;
                    }
                    //碰撞检测
                    needInsert = DanmakuUtils.willHit(canvas, nowItem, danmaku, danmaku.getDuration(), danmaku.getTimer().currMillisecond);
                    if (!needInsert) {
                        placeItem = nowItem;
                        break;
                    }
                    firstShownDanmakutInTrack = nowItem;
                }
                // The top is chosen in priority order: a free row, then the full-canvas overwrite,
                // then below the last hit row, then taking over the first entry, and finally 0 for
                // an empty list.
                if (placeItem != null) {
                    if (firstShownDanmakutInTrack != null) {
                        topPos = firstShownDanmakutInTrack.getBottom();
                    } else {
                        topPos = placeItem.getTop();
                    }
                    // The free row belongs to another item, which is swapped out for the new one.
                    // Setting shown to false triggers the replace step at the end.
                    if (placeItem != danmaku) {
                        removeItem = placeItem;
                        shown = false;
                    }
                } else if (noPselarm && insertItem != null) {
                    //覆盖右边界最小的轨道
                    topPos = insertItem.getTop();
                    // Overwriting a row on a full canvas skips checkCollision, so the list is
                    // never wiped in this case.
                    checkEdge = false;
                    shown = false;
                } else if (firstShownDanmakutInTrack != null) {
                    topPos = firstShownDanmakutInTrack.getBottom();
                    // The new row below every hit entry has nothing under it to collide with.
                    needInsert = false;
                } else if (firstCandidateInTrack != null) {
                    topPos = firstCandidateInTrack.getTop();
                    removeItem = firstCandidateInTrack;
                    shown = false;
                } else {
                    topPos = 0f;
                }
                if (checkEdge) {
                    // When the bounds check fails, the whole list is reset instead of placing the
                    // item in a row.
                    needClear = checkCollision(noPselarm, danmaku, canvas, topPos, firstCandidateInTrack, firstShownDanmakutInTrack);
                }
                // On a reset the item goes to top 0 with lastOne 1 and needInsert true. The actual
                // clear() waits until after the listener has agreed.
                if (needClear) {
                    topPos = 0f;
                    needInsert = true;
                    lastOne = 1;
                } else if (removeItem != null) {
                    // lastOne counts the walked entries and excludes one that will be replaced.
                    // For example, three entries walked with the third replaced gives 2.
                    lastOne = firstCandidateIndex - 1;
                } else {
                    lastOne = firstCandidateIndex;
                }
                // A top of 0 forces the add step below, even for an item that was found already in
                // the list.
                if (topPos == 0f) {
                    shown = false;
                }
            }
            // The listener sees the proposal before any state changes, so a veto leaves both the
            // list and the item untouched.
            if (listener != null && listener.onPlace(danmaku, topPos, lastOne, needInsert)) {
                return;
            }
            //需要 清空缓存列表
            if (needClear) {
                // The list is emptied only when the reset placement is really applied, and before
                // the add, so the new item becomes its sole entry.
                clear();
            }
            // Only the vertical position is decided here; the horizontal position is the item's
            // current left.
            danmaku.layout(canvas, danmaku.getLeft(), topPos);

            //替换列表中的弹幕
            if (!shown) {
                danmakuList.removeItem(removeItem);
                danmakuList.addItem(danmaku);//插入到对应轨道。
            }
        }

        /**
         * @param force 是否因轨道排满而覆盖
         * @param danmaku 当前的弹幕
         * @param canvas 画布
         * @param top 当前的弹幕的 top位置坐标
         * @param isLastFirst 列表中的第一个弹幕
         * @param insertItem 最后一个发生碰撞的弹幕
         * @return 是否超出垂直边界
         */
        protected boolean checkCollision(boolean force, Danmaku danmaku, Displayer canvas, float top, Danmaku isLastFirst, Danmaku insertItem) {
            // Because && binds tighter than ||, this is true when top is negative, when the first
            // list entry does not start at 0, or when the item would cross the canvas bottom. The
            // force and insertItem parameters are not read.
            return top < 0 || isLastFirst != null && isLastFirst.getTop() > 0 ||
                    top + danmaku.paintHeight > canvas.getHeight();
        }

        @Override
        public void clear() {
            stopped = true;
            danmakuList.clear();
        }

    }

    /**
     * 只检查底部边界的定位策略
     */
    private static class BottomStrategy extends ScrollStrategy{
        @Override
        protected boolean checkCollision(boolean force, Danmaku danmaku, Displayer canvas, float top, Danmaku isLastFirst, Danmaku insertItem) {
            // Drops the parent's negative-top check and first-entry check, so only overflow past
            // the canvas bottom triggers a clear.
            return top + danmaku.paintHeight > canvas.getHeight();
        }
    }

    /**
     * 从底部向上寻找轨道的定位策略
     */
    private static class FloatingStrategy extends BottomStrategy{

        /**
         * FloatingStrategy's layout reads only this list, never the inherited danmakuList.
         */
        protected DanmakuList floatList = new DanmakuList(2);

        @Override
        public void layout(Danmaku danmaku, Displayer canvas, PlacementListener listener) {
            if (danmaku.isOutside()) {
                return;
            }
            boolean shown = danmaku.isShown();
            // -1 marks that no top is known yet. The next step turns it into the bottom-most row;
            // for example, a 720-high canvas and paintHeight 40 give 680.
            float unTopsel = shown ? danmaku.getTop() : -1;//顶部位置
            // The starting value of 1 is what the listener receives when the list is reset.
            int lastOne = 1;//定位所占的行数
            boolean needClear = false;//是否超出垂直边界，需要清空
            boolean needInsert = !shown && !floatList.isEmpty();//是否会与已有弹幕碰撞
            if (unTopsel < 0) {
                unTopsel = canvas.getHeight() - danmaku.paintHeight;
            }
            Danmaku removeItem = null;//需要从列表中移除的弹幕
            if (!shown) {
                stopped = false;
                Danmaku isLastFirst = null;//列表中的第一个弹幕
                int index = 0;//已遍历的弹幕数
                DanmakuIterator it = floatList.iterator();
                while (!stopped && it.hasNext()) {
                    index++;
                    final Danmaku nowItem = it.next();
                    if (nowItem == danmaku) {
                        needInsert = false;
                        break;
                    }
                    if (isLastFirst == null) {
                        isLastFirst = nowItem;
                        //第一个弹幕不在底部
                        if (nowItem.getBottom() != canvas.getHeight()) {
                            break;
                        }
                    }
                    // Once upward stacking has passed above the canvas top, the walk stops and
                    // checkCollision sees the negative top.
                    if (unTopsel < 0) {
                        break;
                    }
                    //碰撞检测
                    needInsert = DanmakuUtils.willHit(canvas, nowItem, danmaku, danmaku.getDuration(), danmaku.getTimer().currMillisecond);
                    if (!needInsert) {
                        removeItem = nowItem;
                        break;
                    }
                    //发生碰撞则放到该弹幕上方
                    unTopsel = nowItem.getTop() - danmaku.paintHeight;
                }
                needClear = checkCollision(false, danmaku, canvas, unTopsel, isLastFirst, null);
                if (needClear) {
                    unTopsel = canvas.getHeight() - danmaku.paintHeight;
                    needInsert = true;
                } else {
                    // A non-negative top is a usable row, so the listener is told there is no
                    // collision.
                    if (unTopsel >= 0) {
                        needInsert = false;
                    }
                    // Counts the walked entries, excluding one that is about to be replaced.
                    lastOne = removeItem != null ? index - 1 : index;
                }
            } else {
                // An already shown item keeps its top and reports 0 rows walked.
                lastOne = 0;
            }
            if (listener != null && listener.onPlace(danmaku, unTopsel, lastOne, needInsert)) {
                return;
            }
            //需要 清空缓存列表
            if (needClear) {
                clear();
            }
            danmaku.layout(canvas, danmaku.getLeft(), unTopsel);
            if (!shown) {
                floatList.removeItem(removeItem);
                floatList.addItem(danmaku);//插入到对应轨道。
            }
        }

        @Override
        protected boolean checkCollision(boolean force, Danmaku danmaku, Displayer canvas, float top, Danmaku isLastFirst, Danmaku insertItem) {
            // Overflow past the bottom is not checked here, because candidates are derived from
            // the bottom upward. The check is true when the top is above the canvas or the first
            // entry does not end at the canvas bottom.
            return top < 0 || isLastFirst != null && isLastFirst.getBottom() != canvas.getHeight();
        }

        @Override
        public void clear() {
            // Only floatList is emptied; the inherited danmakuList is left as it is.
            stopped = true;
            floatList.clear();
        }
    }


}

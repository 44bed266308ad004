/*
 * Holds the stack of MiniWindowFrame objects behind window navigation and tells registered
 * observers whenever the frame to show changes. pushFrame notifies for every non-null frame, but
 * types 10 and 7 are not kept on the stack. The back methods pop and dispose frames until a
 * suitable default frame is on top, then mark that frame as returned-to and notify. A true result
 * from them means the stack ended up empty.
 */
package com.alipay.android.app.ui.quickpay.data;

import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.util.LogUtils;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * 栈操作数据代理
 *
 */
public class FrameStack {

    /** 存储数据的栈  */
    private Stack<MiniWindowFrame>   mDataStack;
    
    /**
     * Observers are called in the order they were added; adding the same one twice makes it called
     * twice.
     */
    private ArrayList<FrameChangeObserver> mObservers;
    
    public FrameStack(){
        mDataStack = new Stack<MiniWindowFrame>();
        mObservers = new ArrayList<FrameChangeObserver>();
    }
    
    /**
     * 增加栈数据变化监听者
     * 
     * @param observer
     */
    public void addDataSourceObserver(FrameChangeObserver observer){
        if(null != observer){
            mObservers.add(observer);
        }
    }

    /**
     * 移除栈数据变化监听者
     * 
     * @param observer
     */
    public void removeDataSourceObserver(FrameChangeObserver observer){
        mObservers.remove(observer);
    }
    
    /**
     * 入栈元数据
     * 
     * @param model
     */
    public void pushFrame(MiniWindowFrame model) throws AppErrorException{
        if(model != null){
            // window types 10 and 7 are only shown, never kept on the stack
            if(model.getWindowType() != 10 
                    && model.getWindowType() != 7){
                mDataStack.push(model);
            }
            // Observers are notified even for frames that were not pushed, so those window types
            // are shown without being kept for back navigation.
            this.notifyFrameChanged(model);
        }
    }
    
    /**
     * 获取栈顶元素
     * 
     * @return
     */
    public MiniWindowFrame peekFrame(){
        MiniWindowFrame model = null;
        if(!mDataStack.isEmpty()){
            model = mDataStack.peek();
        }
        return model;
    }
    
    /**
     * 有条件的出栈元数据：弹出页面之后以及保留的页面是系统不能回退的页面，否则就一直弹出
     * EmptyStackException 不应该有的，因为前面已经判断了，但是保险起见，捕捉一下异常
     * 
     * @return
     */
    public boolean popUntilWindowFrame() throws AppErrorException{
        // Non-default frames on top are dropped first, which leaves a default frame on top or an
        // empty stack; a top frame marked as the end stops back navigation without popping.
        if(this.clearToWindowFrame() || mDataStack.isEmpty() || mDataStack.peek().isEnd())
            return true;
        MiniWindowFrame model = null;
        try{
            do {
                // Pops until the top is a default frame that is neither show-once nor
                // keep-previous. For example, with A (default), B (default, show-once) and C: C
                // and then B are popped, and A stops the loop.
                this.pop();
                if(mDataStack.isEmpty()){
                    return true;
                }
                model = mDataStack.peek();
                if(model.isDefaultWindow() && !model.isShowOneTime() && !model.isKeepPre())
                    break;
            } while (true);
        } catch (EmptyStackException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        // Also runs after a caught exception, so whatever is on top is still marked and announced.
        this.changeValidatedFrame();
        // False whenever a frame was found; true only if the exception came before the first peek.
        return model == null;
    }
    
    /**
     * 尝试回退到一个可用的页面：如果是一次性的页面则清除
     * 
     * @return true:已经清空整个栈（无可用页面），false表示栈顶为可用页面
     */
    public boolean clearToWindowFrame(){
        // Pops non-default frames one at a time. At the first default frame it returns false,
        // since that frame is still on the stack.
        while (!mDataStack.isEmpty()){
            boolean isDefault = mDataStack.peek().isDefaultWindow();
            if(!isDefault)
                this.pop();
            if(isDefault)
                return mDataStack.isEmpty();
        }
        return true;
    }
    
    /**
     * 有条件的出栈元数据：弹出页面之后以及下一个预示要弹出的页面是可以手动回退的可用页面，否则就一直弹出
     * 
     * @return
     */
    public boolean popTopWindowFrame() throws AppErrorException{
        if (mDataStack.isEmpty())
            return true;
        MiniWindowFrame top = null;
        try{
            do {
                // Remembers the first popped frame. A non-default first frame means a single pop.
                // After a default one, popping continues until a default frame is next. For
                // example, with A (default), B and C (default): C and B are popped, and A is
                // shown.
                MiniWindowFrame popedModel = this.pop();
                if(top == null)
                    top = popedModel;
                if(mDataStack.isEmpty())
                    return true;
                MiniWindowFrame model = mDataStack.peek();
                if(!top.isDefaultWindow() || model.isDefaultWindow())
                    break;
            } while (true);
        } catch (EmptyStackException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        // The new top is marked and announced only when the popped frame was a default frame.
        if(top.isDefaultWindow())
            changeValidatedFrame();
        return mDataStack.isEmpty();
    }

    /**
     * 清空数据栈中所有属性
     */
    public void clearDataStack(){
        // Clearing neither disposes the frames nor notifies observers.
        mDataStack.clear();
    }

    /**
     * 弹出栈顶元素
     */
    private MiniWindowFrame pop() {
        MiniWindowFrame modelPoped = mDataStack.pop();
        // Every removal through this method disposes the frame.
        modelPoped.dispose();
        return modelPoped;
    }

    /**
     * 适当地改变栈顶元素为可用，执行回退操作引起页面变化之后应当执行
     */
    private void changeValidatedFrame() throws AppErrorException {
        if (!mDataStack.isEmpty()) {
            MiniWindowFrame p = mDataStack.peek();
            // The back flag is set before notifying, so observers can tell a return from a fresh
            // push.
            p.setIsBack(true);
            notifyFrameChanged(p);
        }
    }
    
    /**
     * 通知观察者，通知改变WIndowFrame
     * 
     * @param model
     * @throws AppErrorException 
     */
    private void notifyFrameChanged(MiniWindowFrame model) throws AppErrorException{
        for(FrameChangeObserver observer : mObservers){
            observer.onDataChange(this, model);
        }
    }
    
    public MiniWindowFrame getCurrentDefaultWindow() {
        if(!mDataStack.isEmpty()){
            // Searches from the top down for the nearest frame of type 4 or 9, and returns null if
            // there is none.
            for(int i = mDataStack.size() - 1; i >= 0; i--){
                MiniWindowFrame frame = mDataStack.get(i);
                if(frame.getWindowType() == 4 || frame.getWindowType() == 9)
                    return frame;
            }
        }
        return null;
    }
}

package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for EasyRecyclerView's RecyclerArrayAdapter (not served on Maven Central): an adapter
 * over a list of items whose holders (BaseViewHolder) show one item each, with item click
 * listeners and a last row that shows "more" (and asks the OnLoadMoreListener for the next page
 * when shown), the error view while paused, or the no-more view once stopped.
 *
 * @param <T> the item type
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_FOOTER = -0x1f2f;

    private static final int STATE_NONE = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_NOMORE = 3;

    protected List<T> mObjects;
    private final Object mLock = new Object();
    private Context mContext;
    private boolean mNotifyOnChange = true;

    private View mMoreView;
    private View mErrorView;
    private View mNoMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private int mState = STATE_NONE;
    private boolean mLoadRequested;

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public RecyclerArrayAdapter(Context context) {
        init(context, new ArrayList<T>());
    }

    public RecyclerArrayAdapter(Context context, T[] objects) {
        init(context, new ArrayList<>(Arrays.asList(objects)));
    }

    public RecyclerArrayAdapter(Context context, List<T> objects) {
        init(context, objects);
    }

    private void init(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects;
    }

    /** Creates the holder of a data row. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** Binds the item at position (a data index). */
    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    /** View type of the item at position (a data index). */
    public int getViewType(int position) {
        return 0;
    }

    public Context getContext() {
        return mContext;
    }

    // ------------------------------------------------------------ data

    public void add(T object) {
        synchronized (mLock) {
            mObjects.add(object);
        }
        dataAdded(1);
        if (mNotifyOnChange) {
            notifyItemInserted(getCount() - 1);
        }
    }

    /** Appends collection; an empty (or null) collection means there is no more (stopMore). */
    public void addAll(Collection<? extends T> collection) {
        int count = collection == null ? 0 : collection.size();
        if (collection != null && count > 0) {
            synchronized (mLock) {
                mObjects.addAll(collection);
            }
        }
        dataAdded(count);
        if (mNotifyOnChange && count > 0) {
            notifyItemRangeInserted(getCount() - count, count);
        }
    }

    @SafeVarargs
    public final void addAll(T... items) {
        addAll(items == null ? null : Arrays.asList(items));
    }

    public void insert(T object, int index) {
        synchronized (mLock) {
            mObjects.add(index, object);
        }
        if (mNotifyOnChange) {
            notifyItemInserted(index);
        }
    }

    public void remove(T object) {
        int position = mObjects.indexOf(object);
        synchronized (mLock) {
            if (mObjects.remove(object) && mNotifyOnChange) {
                notifyItemRemoved(position);
            }
        }
    }

    public void remove(int position) {
        synchronized (mLock) {
            mObjects.remove(position);
        }
        if (mNotifyOnChange) {
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        synchronized (mLock) {
            mObjects.clear();
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void sort(Comparator<? super T> comparator) {
        synchronized (mLock) {
            Collections.sort(mObjects, comparator);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    /** The item at a data index. */
    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    /** The number of items (the footer row not counted). */
    public int getCount() {
        return mObjects.size();
    }

    // ------------------------------------------------------------ more / error / no more

    /** Shows the layout res as the last row while more can load; listener is asked when it shows. */
    public void setMore(int res, OnLoadMoreListener listener) {
        setMore(inflate(res), listener);
    }

    public void setMore(View view, OnLoadMoreListener listener) {
        mMoreView = view;
        mOnLoadMoreListener = listener;
        if (mState == STATE_NONE) {
            mState = STATE_MORE;
        }
    }

    /** The layout res shown as the last row while loading is paused (pauseMore); tapping it resumes. */
    public View setError(int res) {
        View view = inflate(res);
        setError(view);
        return view;
    }

    public View setError(View view) {
        mErrorView = view;
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeMore();
            }
        });
        return view;
    }

    /** The layout res shown as the last row once loading stopped (stopMore). */
    public View setNoMore(int res) {
        View view = inflate(res);
        setNoMore(view);
        return view;
    }

    public View setNoMore(View view) {
        mNoMoreView = view;
        return view;
    }

    /** No more pages: the no-more view (if any) replaces the more row. */
    public void stopMore() {
        mState = STATE_NOMORE;
        mLoadRequested = false;
        notifyDataSetChanged();
    }

    /** Loading paused: the error view (if any) replaces the more row. */
    public void pauseMore() {
        mState = STATE_ERROR;
        mLoadRequested = false;
        notifyDataSetChanged();
    }

    /** Shows the more row again and asks for the next page at once. */
    public void resumeMore() {
        if (mMoreView == null) {
            return;
        }
        mState = STATE_MORE;
        mLoadRequested = false;
        notifyDataSetChanged();
        requestMore();
    }

    private void dataAdded(int count) {
        if (mMoreView == null) {
            return;
        }
        mLoadRequested = false;
        if (count == 0) {
            if (mState == STATE_MORE || mState == STATE_NONE) {
                mState = STATE_NOMORE;
            }
        } else if (mState == STATE_ERROR || mState == STATE_NONE) {
            mState = STATE_MORE;
        }
    }

    private void requestMore() {
        if (mLoadRequested || mOnLoadMoreListener == null) {
            return;
        }
        mLoadRequested = true;
        mOnLoadMoreListener.onLoadMore();
    }

    private View inflate(int res) {
        return LayoutInflater.from(mContext).inflate(res, new FrameLayout(mContext), false);
    }

    private View footerView() {
        switch (mState) {
            case STATE_MORE:
                return mMoreView;
            case STATE_ERROR:
                return mErrorView;
            case STATE_NOMORE:
                return mNoMoreView;
            default:
                return null;
        }
    }

    // ------------------------------------------------------------ RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return mObjects.size() + (footerView() != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mObjects.size()) {
            return TYPE_FOOTER;
        }
        return getViewType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(frame);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                return mItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && mItemLongClickListener.onItemLongClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            View footer = footerView();
            if (footer != null) {
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                frame.addView(footer);
                if (mState == STATE_MORE) {
                    // The more row came into view: ask for the next page (posted, not during the bind).
                    frame.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mState == STATE_MORE) {
                                requestMore();
                            }
                        }
                    });
                }
            }
            return;
        }
        OnBindViewHolder(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /** Told the data index of a tapped row. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** Told the data index of a long-pressed row; true consumes the press. */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    /** Asked for the next page when the more row shows. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}

/*
 * Shows the notification history for the appliance model of the host activity. onCreateView
 * inflates the layout, binds the views and attaches a fresh adapter to the list. onResume starts a
 * load while the adapter is empty. loadNotifications gets a token and requests the history,
 * retrying once with a refreshed token on a 401, then hands the result to the adapter on the main
 * thread. onDestroyView cancels pending requests before unbinding the views, so no callback
 * touches released views.
 */
package com.talbeza.connect.applianceUI.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.notification.NotificationHistory;
import com.talbeza.commonframework.https.jsonstructure.notification.NotificationHistoryItem;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ApplianceMainActivity;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment displays a list of notification history.
 */
public class NotificationHistoryFragment extends AnalyticsFragmentV4 {

    /**
     * Created in onCreateView; onResume reads it, so onCreateView must run first.
     */
    private NotificationHistoryAdapter adapter;

    private Unbinder unbinder = null;
    /**
     * Collects each request's subscription so onDestroyView can cancel all of them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @BindView(R.id.notification_list) RecyclerView listView;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.list_empty_message) View emptyView;

    @BindDrawable(R.drawable.divider) Drawable divider;

    /**
     * Hides the empty message and shows the spinner before the request starts, so stale state is
     * not shown while loading.
     */
    private void loadNotifications() {
        // Run the get from other thread
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Falls back to an empty jid when getActivity() is not an ApplianceMainActivity, so modelNumber ends
        // up empty.
        String jid = (getActivity() instanceof ApplianceMainActivity)?((ApplianceMainActivity)getActivity()).getJid():"";
        // Takes the part before the first underscore and upper-cases it, e.g. jid "abc12_xyz"
        // gives "ABC12"; with no underscore, or one at index 0, the model number is empty.
        final String modelNumber = ((jid.indexOf("_") > 0)?jid.substring(0, jid.indexOf("_")):"").toUpperCase();

        subscriptions.add(
                ModelNumberValidateTool.getValidToken()

                        .flatMap(new Func1<String, Observable<NotificationHistory>>() {
                            @Override
                            public Observable<NotificationHistory> call(String token) {
                                return HttpManager.getInstance().getNotificationHistory(token, modelNumber);
                            }
                        })
                        .onErrorResumeNext(new Func1<Throwable, Observable<NotificationHistory>>() {
                            @Override
                            public Observable<NotificationHistory> call(Throwable throwable) {
                                // Only a 401 triggers a token refresh and a single retry; any
                                // error from that retry, and every other error, goes on to
                                // onError.
                                if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                                    return ModelNumberValidateTool.refreshToken()
                                            .flatMap(new Func1<String, Observable<NotificationHistory>>() {
                                                @Override
                                                public Observable<NotificationHistory> call(String token) {
                                                    return HttpManager.getInstance().getNotificationHistory(token, modelNumber);
                                                }
                                            });
                                }
                                return Observable.error(throwable);
                            }
                        })

                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<NotificationHistory>() {
                            @Override
                            public void onCompleted() {
                                progressBar.setVisibility(View.GONE);
                                // The empty message appears only if the finished load left the
                                // adapter with no items.
                                if (adapter.getItemCount() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpManager.getInstance().getStatusCode(e);

                                // Every failure, including a second 401 after the refresh, hides
                                // the spinner and shows the empty message.
                                progressBar.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onNext(NotificationHistory history) {
                                // Replaces the whole history rather than appending, so
                                // notifyDataSetChanged redraws every row.
                                adapter.setHistory(history);
                                adapter.notifyDataSetChanged();
                            }
                        })

        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes pending requests but leaves the CompositeSubscription usable, so a
        // later view can add new loads to it.
        subscriptions.clear();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the list is empty; because onCreateView builds a new adapter, a
        // recreated view starts empty and fetches again.
        if (adapter.getItemCount() == 0) {
            loadNotifications();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);
        // Keep the Unbinder so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);

        // Adds a vertical divider between rows.
        DividerItemDecoration dividerItemDecoration
                = new DividerItemDecoration(listView.getContext(), DividerItemDecoration.VERTICAL);
        listView.addItemDecoration(dividerItemDecoration);

        adapter = new NotificationHistoryAdapter(getActivity());
        listView.setAdapter(adapter);
        getActivity().setTitle(R.string.notification_history);

        return rootView;
    }




    /**
     * Holds a nullable history and reports zero items until setHistory is called. The fragment
     * then calls notifyDataSetChanged to refresh the rows.
     */
    class NotificationHistoryAdapter extends RecyclerView.Adapter<NotificationHolder> {

        private final Context context;
        private NotificationHistory history = null;


        NotificationHistoryAdapter(Context context) {
            this.context = context;
        }

        void setHistory(NotificationHistory history) {
            this.history = history;
        }

        @Override
        public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View row = inflater.inflate(R.layout.view_notification_history_item, parent, false);

            return new NotificationHolder(row);
        }

        @Override
        public void onBindViewHolder(NotificationHolder holder, int position) {
            // Skips binding when there is no history or the position is past the end of the item
            // list.
            if (history != null && position < history.items.size()) {
                try {
                    NotificationHistoryItem item = history.items.get(position);
                    holder.messageView.setText(item.getMessage());

                    // Reads the stored time as UTC, where 'H' also accepts a one-digit hour, then
                    // shows it in the device zone as month-day over a 12-hour time; for example,
                    // T13:05:00.000Z shows 3:05 PM in a UTC+2 zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'H:mm:ss.SSS'Z'", Locale.getDefault());
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date time = sdf.parse(item.getTime());
                    SimpleDateFormat formatter
                            = new SimpleDateFormat("MM-dd\nh:mm a", Locale.getDefault());
                    formatter.setTimeZone(TimeZone.getDefault());

                    holder.timeView.setText(formatter.format(time));

                } catch (ParseException ignore) {
                    // An unparseable time blanks only the time field, and the message set above
                    // stays shown.
                    holder.timeView.setText("");
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null history counts as zero rows, so onResume's check triggers a load.
            return (history == null) ? 0 : history.items.size();
        }
    }


    /**
     * ButterKnife.bind fills timeView and messageView from the row view passed in by
     * onCreateViewHolder.
     */
    class NotificationHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_time) TextView timeView;
        @BindView(R.id.text_message) TextView messageView;

        NotificationHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}

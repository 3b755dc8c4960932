/*
 * Both loads build their request the same way: createEventRequest sets the event id and, when user
 * data is stored, the app user id, then RequestGenerator wraps it with the login auth data before
 * ApiController sends it. Each load shows the progress indicator first and hides it in both
 * callback paths before telling the view. A layout load also names the section group and counts as
 * success only when the response carries a hall. Exceptions while building or sending a request
 * are logged, not passed on.
 */
package com.mitevel.intensify.fragments.booking;

import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.hall.HallDetailsResponse;
import com.mitevel.intensify.model.hall.HallLayoutResponse;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

/**
 * Presenter for the booking screen. It loads an event's hall section groups and the seat map of
 * one of them, sending the login auth data, and reports the results to the view.
 */
public class BookingFragmentPresenter {
    public static final String TAG = BookingFragmentPresenter.class.getSimpleName();
    private View view;

    /**
     * Callbacks the presenter drives; showProgressDialog, hideProgressDialog and setLayoutData are
     * inherited through BaseView.
     */
    public interface View extends BaseView {
        void getHallDetailsSuccess(HallDetailsResponse hallDetailsResponse);

        void getHallDetailsFailure();

        void getHallLayoutSuccess(HallLayoutResponse hallLayoutResponse);

        void getHallLayoutFailure();
    }

    public BookingFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Only forwards to the view's setLayoutData; the presenter holds no layout state.
     */
    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * A missing answer and a result other than 1 both lead to getHallDetailsFailure.
     */
    public void getHallDetails(int eventId) {
        try {
            view.showProgressDialog(null);
            EventRequest eventRequest = createEventRequest(eventId);
            ApiController.getInstance().loadHallDetails(RequestGenerator.createRequest(eventRequest,
                    StorageManager.getInstance().prepareLoginAuthData(), true),
                    new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            HallDetailsResponse hallDetailsResponse = (HallDetailsResponse) data;
                            // Hidden before the view is told, so the view's handler runs with the
                            // indicator already gone.
                            view.hideProgressDialog();
                            if (hallDetailsResponse != null && hallDetailsResponse.getResult() == 1) {
                                view.getHallDetailsSuccess(hallDetailsResponse);
                            } else {
                                view.getHallDetailsFailure();
                            }
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.getHallDetailsFailure();
                        }
                    });
        } catch (Exception e) {
            // Logged at VERBOSE under TAG, with the method name as the message.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getHallDetails ", e);
        }
    }

    /**
     * Loads the seat map of the section group sectionGroupId. As with the details, a missing answer
     * and a result other than 1 lead to getHallLayoutFailure.
     */
    public void getHallLayout(int eventId, int sectionGroupId) {
        try {
            view.showProgressDialog(null);
            EventRequest eventRequest = createEventRequest(eventId);
            // The only field that differs from the details request.
            eventRequest.setSection_group_id(sectionGroupId);
            // Sent with the same login auth data as the details request.
            ApiController.getInstance().loadHallLayout(RequestGenerator.createRequest(eventRequest,
                    StorageManager.getInstance().prepareLoginAuthData(), true),
                    new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            HallLayoutResponse hallLayoutResponse = (HallLayoutResponse) data;
                            view.hideProgressDialog();
                            // The extra hall check means getHallLayoutSuccess always receives a
                            // response whose getHall() is non-null; a result of 1 without a hall
                            // counts as failure.
                            if (hallLayoutResponse != null && hallLayoutResponse.getResult() == 1 && hallLayoutResponse.getHall() != null) {
                                view.getHallLayoutSuccess(hallLayoutResponse);
                            } else {
                                view.getHallLayoutFailure();
                            }
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.getHallLayoutFailure();
                        }
                    });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getHallLayout ", e);
        }
    }

    /**
     * The event, and the user when user data is stored.
     */
    private EventRequest createEventRequest(int eventId) {
        EventRequest eventRequest = new EventRequest();
        eventRequest.setEvent_id(eventId);
        // Without stored user data the request is sent with the event id alone, not dropped.
        if (StorageManager.getInstance().getUserData() != null) {
            eventRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
        }
        return eventRequest;
    }
}

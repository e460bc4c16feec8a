/*
 * Records app starts, page resumes and pauses, custom events and crashes into the inherited
 * collection, and schedules uploads, mostly on one background Handler thread. Most public calls
 * only check input and read the clock, then post a runnable that does the work, so records are
 * handled in call order. Session state is kept in a SharedPreferences store: session id, start
 * time, end time and last interval report time. On resume, the stored end time decides whether the
 * old session is reused or a new one is created. A repeating TimingThread uploads data on a fixed
 * interval, and an installed exception handler logs errors and forces a pause and save.
 */
package com.youku.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.youku.analytics.common.CaughtThread;
import com.youku.analytics.common.IThrowableHandler;
import com.youku.analytics.common.Log;
import com.youku.analytics.data.ActionBaseData;
import com.youku.analytics.data.ErrorData;
import com.youku.analytics.data.PageActionData;
import com.youku.analytics.utils.StorageTools;
import com.youku.analytics.utils.Tools;

public class AnalyticsImp extends AnalyticsBase implements
        IThrowableHandler {
    /**
     * Tells HandleThread which process method to run.
     */
    private static final int FLAG_APPSTART = 0;
    private static final int FLAG_RESUME = 1;
    public static final String SESSION_ID = "session_id";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String LAST_INTERTVAL_REPORT_TIME = "last_interval_report_time";
    /**
     * Id of the current session, set when a session is created or extended and used for pause and
     * error records.
     */
    private String mSession;
    private String mPlaySession;
    private String mClassName;
    /**
     * Refer of the next page; each resume copies it to mNextPlaySource and then clears it, so it
     * applies to one page only.
     */
    String mPageSource;
    String mNextPlaySource;
    String mCurrentPlaySource;
    private String mPage;
    private String mUserID;
    String mLastPageSource;

    private AnalyticsExceptionHandler mExceptionHandler = new AnalyticsExceptionHandler();
    private TimingThread mTimingThread;
    private Handler mActionHandler;
    /**
     * Set the first time a HandleThread runs, so the exception handler is installed only once.
     */
    private boolean isFirstLanch;
    /**
     * Starts true so the first startSession is accepted; startSession and endSession must then
     * alternate.
     */
    private boolean isEndSession = true;
    /**
     * A zero-length array used only as the monitor object around posts.
     */
    private byte[] mLock = new byte[0];

    public AnalyticsImp() {
        /**
         * we use only one worker thread
         */
        HandlerThread thread = new HandlerThread("AnalyticsAgent");
        // Every posted runnable runs in order on this single looper, so a resume posted before a
        // pause is processed before it.
        thread.start();
        mActionHandler = new Handler(thread.getLooper());
    }

    public static AnalyticsBase getInstance() {
        return AnalyticsAgent.getAnalyticsBase();
    }

    /**
     * The time is read on the caller's thread, so the record keeps the call moment rather than the
     * moment the queue reaches it.
     */
    public void onAppStart(Context context, String pid, String userID) {
        if (context == null) {
            Log.e("unexpected null context in onAppStart");
        } else {
            synchronized (mLock) {
                mActionHandler.post(new HandleThread(context.getApplicationContext(),
                        FLAG_APPSTART, pid, userID, System.currentTimeMillis()));
            }
        }
    }

    /**
     * Writes an A1005 record under a fresh id, then stores the state and replaces any pending
     * timer with a new one after an immediate upload. END_TIME is set to the start time on app
     * start and to -1 otherwise. For example, an app start at 1000 stores end 1000, so a resume at
     * 20000 gives a gap of 19000, which is not above 30000, and the session is extended.
     */
    public String createNewSession(Context context, String userID, String pid,
            SharedPreferences agentState, boolean isAppStart, long time) {
        getInitInfo(context);
        /**
         * if it is a new session we will create new sessionId
         */
        String session = Tools.createSession(time);

        Log.i("Start new session :" + session);

        // The previous session's end time, or -1 if none was stored, is passed along with the new
        // id.
        long mLastEndSessionTime = agentState.getLong(END_TIME, -1);
        mColleciton.setSession(session, mLastEndSessionTime);

        ActionBaseData actionBase = new ActionBaseData(context, "A1005",
                session, userID, time);
        mSession = session;
        PageActionData action = new PageActionData(actionBase, pid);
        /*
         * we set the refer of this page.
         */
        action.setPageSource(mPageSource);
        // The refer moves to the next play source and is cleared so a later page does not inherit
        // it.
        mNextPlaySource = mPageSource;
        mPageSource = null;
        mColleciton.addActionToList(action);

        SharedPreferences.Editor editor = agentState.edit();
        editor.putString(SESSION_ID, session);
        editor.putLong(START_TIME, time);
        editor.putLong(END_TIME, isAppStart ? time : -1);
        editor.putLong(LAST_INTERTVAL_REPORT_TIME, time);
        editor.commit();

        // The pending timer is removed before a new one is made, so two timers are not left queued
        // from this path.
        if (mTimingThread != null) {
            mActionHandler.removeCallbacks(mTimingThread);
        }
        // upload when a new session starts
        sendAppReport(context);

        // reset timing thread
        mTimingThread = new TimingThread(context);
        mActionHandler.postDelayed(mTimingThread, Constants.reportInterval);

        return session;
    }

    @Override
    public void startSession(Context context, String pid, String userID) {
        Log.d("startSession:" + pid);
        if (context == null) {
            Log.e("unexpected null context in onResume");
        } else if (!isEndSession) {
            Log.e("startSession() called without context from corresponding endSession()");
        } else {
            mClassName = context.getClass().getName();
            mPage = pid;
            mUserID = userID;
            isEndSession = false;
            synchronized (mLock) {
                mActionHandler.post(new HandleThread(context.getApplicationContext(),
                        FLAG_RESUME, pid, userID, System.currentTimeMillis()));
            }
        }
    }

    @Override
    public void endSession(Context context, String userID) {
        Log.d("endSession:" + mPage);
        if (context == null) {
            Log.e("unexpected null context in onPause");
        } else if (!context.getClass().getName().equals(mClassName)) {
            Log.e("endSession() called without context from corresponding startSession()");
        } else {
            isEndSession = true;
            mUserID = userID;
            synchronized (mLock) {
                mActionHandler.post(new PauseHandler(context.getApplicationContext(), false, mPage,
                        userID, System.currentTimeMillis()));
            }
        }
    }

    /**
     * Example: with end 100000, a resume at 125000 gives 25000, which is not above 30000, so the
     * session is extended; a resume at 140000 gives 40000, so a new one starts. With -1 stored,
     * the gap is time + 1, far above the limit, so a new session is made.
     */
    private boolean isNewSession(SharedPreferences agentState, long time) {
        long lastEndSessionTime = agentState.getLong(END_TIME, -1);

        if (lastEndSessionTime == -1) {
            Log.e("APP install(只调用一次，多次调用可能是onPause时没有调用endSession)");
        }
        return time - lastEndSessionTime > Constants.sessionInternal;
    }

    private void processResume(Context context, String userID, String pid, long time) {
        // If no state store is returned, the resume records nothing.
        SharedPreferences agentState = StorageTools.getAgentState(context);

        if (agentState != null) {
            if (isNewSession(agentState, time)) {
                createNewSession(context, userID, pid, agentState, false, time);
            } else {
                mSession = extendSession(context, userID, pid, agentState, time);
                Log.i("Extend current session :" + mSession);
            }
        }
    }

    /**
     * Reuses the stored id and marks the page open by writing END_TIME -1. A timer starts only if
     * none exists, delayed by the rest of the interval since the last report: for a last report at
     * 100000, now 220000 and interval 300000, the delay is 180000.
     */
    private String extendSession(Context context, String userID, String pid,
            SharedPreferences agentState, long time) {
        long mLastEndSessionTime = agentState.getLong(END_TIME, -1);;
        String session = agentState.getString(SESSION_ID, null);

        mColleciton.setSession(session, mLastEndSessionTime);
        // not create a new session,agentState will update
        SharedPreferences.Editor editor = agentState.edit();

        editor.putLong(START_TIME, time);
        editor.putLong(AnalyticsImp.END_TIME, -1);

        editor.commit();
        ActionBaseData actionBase = new ActionBaseData(context, "A1005",
                session, userID, time);

        PageActionData action = new PageActionData(actionBase, pid);

        mNextPlaySource = mPageSource;
        action.setPageSource(mPageSource);
        mPageSource = null;

        mColleciton.addActionToList(action);
        if (mTimingThread == null) {
            mTimingThread = new TimingThread(context);
            long timeBefore = agentState.getLong(
                    AnalyticsImp.LAST_INTERTVAL_REPORT_TIME, 0);
            long timePassed = System.currentTimeMillis() - timeBefore;
            Log.e("postDelayed:" + (Constants.reportInterval - timePassed));
            mActionHandler.postDelayed(mTimingThread,
                    Constants.reportInterval - timePassed);
        }
        return session;
    }

    /**
     * An app start always creates a new session, whatever time has passed.
     */
    private void processAppStart(Context context, String userID, String pageId, long time) {
        SharedPreferences agentState = StorageTools.getAgentState(context);
        if (agentState != null) {
            createNewSession(context, userID, pageId, agentState, true, time);
            Log.i("APP Start.Start new session :" + mSession);
        }
    }

    /**
     * Synchronized on this instance because onKillProcess and handleThrowable also call it
     * directly, off the worker thread.
     */
    private synchronized void processPause(Context context, String userID, String pid, long time,
            boolean isForceSend) {

        SharedPreferences agentState = StorageTools.getAgentState(context);
        if (agentState != null) {
            // START_TIME is -1 when no page is open, because each pause resets it, so a pause
            // without a resume adds no record; forced calls still save.
            if (agentState.getLong(AnalyticsImp.START_TIME, -1) == -1) {
                Log.e("onEndSession called before onStartSession");
                if (isForceSend) {
                    saveData(context, isForceSend);
                }
                return;
            }
            SharedPreferences.Editor editor = agentState.edit();
            // This end time is what isNewSession compares against on the next resume.
            editor.putLong(AnalyticsImp.END_TIME, time);
            editor.putLong(AnalyticsImp.START_TIME, -1);
            editor.commit();

            ActionBaseData actionBase = new ActionBaseData(context, "A1006",
                    mSession, userID, time);
            PageActionData action = new PageActionData(actionBase, pid);

            mColleciton.addActionToList(action);

            saveData(context, isForceSend);
        }
    }

    @Override
    public void trackEvent(Context context, IActionCreator actionCreator) {
        synchronized (mLock) {
            mActionHandler.post(new AddThread(context, actionCreator));
        }
    }

    @Override
    public void trackEventAndSend(Context context, IActionCreator actionCreator) {
        synchronized (mLock) {
            mActionHandler.post(new AddAndSendHandler(context, actionCreator));
        }
    }

    @Override
    public void handleThrowable(final Context context, final Throwable ex) {

        // saving error here

        String session = mSession;
        if (!TextUtils.isEmpty(session)) {

            ActionBaseData actionBase = new ActionBaseData(context, "A02",
                    mSession, mUserID, System.currentTimeMillis());

            mColleciton.addActionToList(new ErrorData(actionBase,
                    ex, context));

            processPause(context, mUserID, mPage, System.currentTimeMillis(), true);

        }
    }

    /**
     * Each run stores the report time before uploading; extendSession reads it to work out the
     * remaining delay, and the run then schedules the next one.
     */
    class TimingThread extends CaughtThread {

        private Context mContext;

        TimingThread(Context context) {
            mContext = context;
        }

        @Override
        public void caughtRun() {
            Log.i("send report by interval");
            SharedPreferences agentState = StorageTools.getAgentState(mContext);
            SharedPreferences.Editor editor = agentState.edit();

            editor.putLong(AnalyticsImp.LAST_INTERTVAL_REPORT_TIME,
                    System.currentTimeMillis());
            editor.commit();

            sendAppReport(mContext);

            mActionHandler.postDelayed(mTimingThread, Constants.reportInterval);
        }

    }

    private final class HandleThread extends CaughtThread {

        private int mFlag;
        private String mPage;
        private String userID;

        private long mTime;
        private Context mContext;

        HandleThread(Context context, int flag, String page, String userID, long time) {
            this.mContext = context;
            mFlag = flag;
            this.userID = userID;
            mTime = time;
            mPage = page;
        }

        @Override
        public void caughtRun() {
            // The flag is only read and written on the worker thread.
            if (!isFirstLanch) {
                setUncaughtHandler(mContext);

                isFirstLanch = true;
            }
            switch (mFlag) {
                case FLAG_APPSTART:
                    processAppStart(mContext, userID, mPage, mTime);
                    break;

                case FLAG_RESUME:
                    processResume(mContext, userID, mPage, mTime);
                    break;

            }
        }

    }

    private void setUncaughtHandler(final Context context) {
        // add app handler
        mExceptionHandler.init(context);
        mExceptionHandler.setThrowableHandler(this);
    }

    /**
     * Adds one created action and, when the collection holds collectionSize items (30) or more,
     * starts a size-triggered upload.
     */
    private final class AddThread extends CaughtThread {
        Context mContext;
        IActionCreator mAction;

        AddThread(Context context, IActionCreator actionCreator) {
            mContext = context;
            mAction = actionCreator;
        }

        @Override
        public void caughtRun() {
            Log.i("Add action");
            mColleciton.addActionToList(mAction.createAction());

            if (mColleciton.getDataSize() >= Constants.collectionSize) {
                Log.e("Reach the size limit,send report");
                sendExceedRepord(mContext);
            }
        }

    }

    /**
     * Saves and uploads right after adding, whatever the collection size.
     */
    class AddAndSendHandler extends CaughtThread {
        Context mContext;
        IActionCreator mAction;

        public AddAndSendHandler(Context context, IActionCreator actionCreator) {
            mContext = context;
            mAction = actionCreator;
        }

        @Override
        public void caughtRun() {
            Log.i("Add action to send");
            mColleciton.addActionToList(mAction.createAction());
            saveData(mContext, false);

            sendAppReport(mContext);
        }

    }

    /**
     * Runs processPause on the worker; endSession posts it with isSend false.
     */
    class PauseHandler extends CaughtThread {
        private Context mContext;
        private boolean isSend;
        private String mPage;

        private String mUserID;

        private long mTime;

        public PauseHandler(Context context, boolean isSend, String page, String userID, long time) {
            mContext = context;
            this.isSend = isSend;
            mUserID = userID;
            mTime = time;
            mPage = page;

        }

        @Override
        public void caughtRun() {
            processPause(mContext, mUserID, mPage, mTime, isSend);
        }

    }

    public String getSession() {
        return mSession;
    }

    public void setPlaySession(String playsid) {
        mPlaySession = playsid;
    }

    public String getPlaySession() {
        return mPlaySession;
    }

    @Override
    public void onKillProcess(Context context, String userID) {
        // Runs on the caller's thread and forces a save, because queued work may never run once
        // the process ends.
        processPause(context, userID, mPage, System.currentTimeMillis(), true);
    }

    @Override
    public void setUserAgent(final Context context, final String userAgent) {

        mUserAgent = new String(userAgent);

        // Only a non-empty agent is persisted; the runnable checks the field again, since a later
        // call may change it before the post runs.
        if (!TextUtils.isEmpty(userAgent)) {
            mActionHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(mUserAgent)) {
                        StorageTools.savePreference(context, "user_agent",
                                mUserAgent);
                    }
                }
            });
        }
    }

    void setAppName(String appName) {
        mAppName = appName;
    }

    /**
     * A non-empty pid is written to preferences on the worker thread.
     */
    public void setPid(final Context context, final String pid) {

        if (!TextUtils.isEmpty(pid)) {
            mActionHandler.post(new Runnable() {

                @Override
                public void run() {
                    StorageTools.savePreference(context, "icbntv_pid", pid);
                }
            });
        }
    }

    @Override
    public String getLastPageSource() {
        return mLastPageSource;
    }

}

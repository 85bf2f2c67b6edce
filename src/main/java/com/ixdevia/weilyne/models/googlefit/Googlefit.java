/*
 * Writes step, calorie and distance records to Google Fit's History API, gated by an on/off switch
 * kept in shared preferences. buildFitnessClient creates the API client with write scopes for
 * activity and location data. writeStep takes that connected client and a list of Sport rows and
 * turns each row into one point in each of three data sets. It then inserts the three sets one
 * after another. The write runs lazily inside an Observable on the IO scheduler, so nothing
 * happens until it is subscribed.
 */
package com.ixdevia.weilyne.models.googlefit;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.utils.SharePreferencesUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import dolphin.tools.util.LogUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class Googlefit {

    private static final String TAG = Googlefit.class.getName();
    /**
     * Preference key holding "1" when the switch is on and "0" when it is off.
     */
    private static final String GOOGLE_SWITCH_ON = "GOOGLE_SWITCH_ON_FLAG";
    

    /** 构建写入 Google Fit 历史数据的客户端 */
    public static GoogleApiClient buildFitnessClient(final Context context, int clientID, GoogleApiClient.ConnectionCallbacks successCallBack) {
        // The context must be a FragmentActivity, because it is cast to one for enableAutoManage.
        // clientID identifies this auto-managed client. Connection failures are only logged, and a
        // successful connect goes to successCallBack.
        GoogleApiClient mClient = null;

        // Create the Google API Client
        mClient = new GoogleApiClient.Builder(context)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addScope( new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                .addConnectionCallbacks(
                        successCallBack
                        )
                .enableAutoManage(((FragmentActivity) context), clientID,
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult result) {
                                LogUtil.i("Google Play services connection failed. Cause: " +
                                        result.toString());
                            }
                        }
                )
                .build();

        return mClient;

    }

    
    /** 写入计步数信息, 写入的计步数为delta， 也就是一次的增量，而不是从开机，或者出厂算起到此刻总的步数 */
    public static Observable<Boolean> writeStep(final Context context, final GoogleApiClient mClient, final List<Sport> sportList ) {
        Log.i( TAG, "begin to writeStep google fit 1" );

        // fromCallable defers the work until subscription, and subscribeOn(io) keeps the blocking
        // await calls below off the subscribing thread.
        Observable<Boolean> result = Observable.fromCallable( new Func0<Boolean>() {

            @Override
            public Boolean call() {
                Log.i( TAG, "begin to writeStep google fit 2" );

                Boolean result = true;
                // Checks run in order. A null or disconnected client gives false even when the
                // switch is off. After that, a switch that is off or an empty list gives true
                // without writing anything.
                if ( mClient == null || !mClient.isConnected() )
                {
                    result = false;
                }
                else if ( isGoogleFitEnable( context ) == false )
                {
                    return true;
                }
                else if ( sportList == null || sportList.size() == 0 )
                {
                    return true;
                }
                else
                {
                    Log.i( TAG, "begin to writeStep google fit 4" );

                    // Three raw sources, one per data type, each feeding its own data set.
                    DataSource dataSource = new DataSource.Builder()
                            .setAppPackageName( context )
                            .setDataType( DataType.TYPE_STEP_COUNT_DELTA )
                            .setStreamName( TAG + " - step count" )
                            .setType( DataSource.TYPE_RAW )
                            .build();
                    DataSet dataSet = DataSet.create( dataSource );

                    DataSource calorieSource = new DataSource.Builder()
                            .setAppPackageName( context )
                            .setDataType( DataType.TYPE_CALORIES_EXPENDED )
                            .setStreamName( TAG + " - CALORIES count" )
                            .setType( DataSource.TYPE_RAW )
                            .build();
                    DataSet calorieSet = DataSet.create( calorieSource );

                    DataSource distanceSource = new DataSource.Builder()
                            .setAppPackageName( context )
                            .setDataType( DataType.TYPE_DISTANCE_DELTA )
                            .setStreamName( TAG + " - CALORIES count" )
                            .setType( DataSource.TYPE_RAW )
                            .build();
                    DataSet distanceSet = DataSet.create( distanceSource );
                    for ( Sport sport : sportList )
                    {
                        DataPoint dataPoint;
                        DataPoint caloriePoint;
                        DataPoint distancePoint;
                        try
                        {
                            int stepCountDelta = sport.getStepCount();
                            Date startTime = sport.getStartTime();
                            Date endTime = sport.getEndTime();
                            // Rows whose start time is not before their end time are skipped.
                            // Other rows add one point with the same interval to each of the three
                            // sets, and the step value is the count for that interval only.
                            if ( startTime.getTime() < endTime.getTime() )
                            {
                                dataPoint = dataSet.createDataPoint()
                                        .setTimeInterval( startTime.getTime(), endTime.getTime(), TimeUnit.MILLISECONDS );
                                dataPoint.getValue( Field.FIELD_STEPS ).setInt( stepCountDelta );
                                dataSet.add( dataPoint );

                                caloriePoint = calorieSet.createDataPoint()
                                        .setTimeInterval( startTime.getTime(), endTime.getTime(), TimeUnit.MILLISECONDS );
                                // The rows hold kilocalories, the unit of FIELD_CALORIES.
                                caloriePoint.getValue( Field.FIELD_CALORIES ).setFloat( sport.getCalorie() );
                                calorieSet.add( caloriePoint );

                                distancePoint = distanceSet.createDataPoint()
                                        .setTimeInterval( startTime.getTime(), endTime.getTime(), TimeUnit.MILLISECONDS );
                                // The distance is truncated to a whole number before being stored
                                // as a float, e.g. 12.7 becomes 12.0.
                                distancePoint.getValue( Field.FIELD_DISTANCE ).setFloat( sport.getDistance().intValue() );
                                distanceSet.add( distancePoint );

                                Log.i( TAG, "Inserting " + stepCountDelta + " step to dataset in the History API.\n"
                                        + " startTime " + startTime +"\n"
                                        + " endTime " + endTime +"\n"
                                        + " step + " + stepCountDelta
                                        + "Calorie:" + sport.getCalorie()
                                        + "distance : " + sport.getDistance() );
                            }
                        }
                        catch ( Exception e )
                        {
                            // An exception on one row is logged, and the loop moves on to the next
                            // row.
                            Log.i( TAG, "inserting the dataset failed" + e );
                        }
                    } // end of for ( Sport sport : sportList )

                    // Then, invoke the History API to insert the data. 写入步数、卡路里和距离
                    Status stepStatus = Fitness.HistoryApi.insertData( mClient, dataSet ).await( 1, TimeUnit.MINUTES );
                    // Each insert blocks for up to one minute, and all three run even if an
                    // earlier one failed.
                    Status calorieStatus = Fitness.HistoryApi.insertData( mClient, calorieSet ).await( 1, TimeUnit.MINUTES );
                    Status distanceStatus = Fitness.HistoryApi.insertData( mClient, distanceSet ).await( 1, TimeUnit.MINUTES );
                    // Result is true only when all three inserts succeeded. The log names just the
                    // first failure, checked in step, calorie, distance order.
                    if ( !stepStatus.isSuccess() )
                    {
                        Log.i( TAG, "1 There was a problem inserting the dataset." + stepStatus.getStatusMessage() );
                        result = false;
                    }
                    else if ( !calorieStatus.isSuccess() )
                    {
                        Log.i( TAG, "2 There was a problem inserting the dataset." + calorieStatus.getStatusMessage() );
                        result = false;
                    }
                    else if ( !distanceStatus.isSuccess() )
                    {
                        Log.i( TAG, "3 There was a problem inserting the dataset." + distanceStatus.getStatusMessage() );
                        result = false;
                    }
                    else
                    {
                        Log.i( TAG, "inserting the dataset ok!!!" );
                        result = true;
                    }

                }
                return result;
            }
        } ).subscribeOn( Schedulers.io() );

        return result;

    }

    /** 是否打开了Google Fit开关  */
    public static boolean isGoogleFitEnable(Context context) {
        // A missing key reads as "0", so the switch stays off until set, and only the exact value
        // "1" counts as on.
        String value = SharePreferencesUtil.getValueByKey( context, GOOGLE_SWITCH_ON, "0" );
        return "1".equals( value );
    }

    /** Google Fit开关写入 */
    public static void setGoogleFitEnable(Context context, boolean flag) {
        SharePreferencesUtil.setValueAtKey( context, GOOGLE_SWITCH_ON, flag ? "1" : "0" );
    }
}

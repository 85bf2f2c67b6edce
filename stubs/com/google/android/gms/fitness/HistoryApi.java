// Stand-in for Google Fit's HistoryApi: inserting data sets into the fitness history. The
// history is a static list in this process (getInsertedDataSets), so tests can read what the
// app wrote.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryApi {

    private static final int STATUS_NOT_CONNECTED = 4;

    private static final List<DataSet> insertedDataSets = Collections.synchronizedList(new ArrayList<DataSet>());

    /** Stores the data set in the history if the client is connected. */
    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        if (!client.isConnected()) {
            return new PendingResult<Status>(new Status(STATUS_NOT_CONNECTED, "GoogleApiClient is not connected"));
        }
        insertedDataSets.add(dataSet);
        return new PendingResult<Status>(new Status(Status.SUCCESS, null));
    }

    /** Every data set inserted so far, oldest first. */
    public static List<DataSet> getInsertedDataSets() {
        return insertedDataSets;
    }
}

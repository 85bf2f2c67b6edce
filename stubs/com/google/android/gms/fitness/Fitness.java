// Stand-in for Google Fit's Fitness entry point: the History API.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

public class Fitness {

    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");

    public static final HistoryApi HistoryApi = new HistoryApi();
}

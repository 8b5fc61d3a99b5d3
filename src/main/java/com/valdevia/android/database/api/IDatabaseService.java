package com.valdevia.android.database.api;

public interface IDatabaseService {
}

package com.dalrator.sdk.ui.module.sape;

import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;

/** What the sape screens hear of an order they submit (beforeToPayurl). */
public interface SuyunSubmitSuccessListener extends SuyunSubmitTask.SuyunSubmitSuccessListener {
}

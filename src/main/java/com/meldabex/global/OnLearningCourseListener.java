/*
 * Package-private callback interface with a single no-argument method, onProgressCompleted.
 */
package com.meldabex.global;

interface OnLearningCourseListener {
	void onProgressCompleted();
}

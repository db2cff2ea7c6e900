package player;

import android.app.Activity;
import android.content.Intent;

import com.solbemex.ycpx.YcpxCourseDetailActivity;
import com.solbemex.ycpx.YcpxCourseEntity;

/**
 * Opens a course asked for by a web page. BaseWebViewBridge passes the page's fields in this order:
 * classid, lessonid, courseid, coursename, academyid, jobid, proid, bk, rybs, defparam. The lesson
 * screen opens on the class and lesson, as openLesson does.
 */
public class PlayerHelper {

	public void openCourse(Activity activity, String classId, String lessonId, String courseId, String courseName,
			String academyId, String jobId, String proId, String bk, String rybs, String defParam, String extra) {
		if (activity == null || classId == null || lessonId == null) {
			return;
		}

		YcpxCourseEntity entity = new YcpxCourseEntity();
		entity.classid = classId;
		entity.lessonid = lessonId;
		entity.lessonname = courseName;

		Intent intent = new Intent(activity, YcpxCourseDetailActivity.class);
		intent.putExtra("course_entity", entity);
		activity.startActivity(intent);
	}
}

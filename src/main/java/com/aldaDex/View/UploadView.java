/*
 * Only MyView's constructor runs, so each one resets the shared drawing bitmap, canvas and path.
 */
package com.aldaDex.View;

import android.content.Context;
import android.util.AttributeSet;

/** A blank page for each note fetched from the pen; Upload draws on it through MyView's statics. */
public class UploadView extends MyView {

	public UploadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

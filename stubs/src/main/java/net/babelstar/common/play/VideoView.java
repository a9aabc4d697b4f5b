// Stand-in for the CMSV6 video SDK's VideoView (net.babelstar, a vendor library no registry
// serves): the view a RealPlay or Playback draws into. No stream is decoded here, so it stays
// empty.
package net.babelstar.common.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VideoView extends View {
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Holds two untyped values and reuses them as captured arguments for four callback interfaces.
 * Each method casts first and second to the types its callback expects, so an instance only works
 * for the interface its creator pairs it with; a mismatched use fails with ClassCastException.
 */
package unnamed;

import android.content.Context;

public final class BoundArgs implements ListenerEvent, ValueConsumer, EventInvoker, ScoreFunction {
   public final Object first;
   public final Object second;

   public BoundArgs(Object first, Object second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public int rank(Object candidate) {
      Context context = (Context)this.first;
      TrackFormat format = (TrackFormat)this.second;
      CodecInfo codecInfo = (CodecInfo)candidate;
      String mimeType = codecInfo.mimeType;
      if (mimeType.equals(format.sampleMimeType) || mimeType.equals(CodecUtil.getAlternativeMimeType(format))) {
         if (codecInfo.isFormatSupported(context, format, false) && codecInfo.isProfileSupported(format)) {
            return 1;
         }
      }

      return 0;
   }

   @Override
   public void run(Object listener, EventFlags flags) {
      AnalyticsDispatcher dispatcher = (AnalyticsDispatcher)this.first;
      PlayerHandle player = (PlayerHandle)this.second;
      // Wraps the flags with the dispatcher's current event times before handing them to the
      // collector.
      EventBundle events = new EventBundle(flags, dispatcher.eventTimes);
      ((MetricsCollector)listener).handleEvents(player, events);
   }

   @Override
   public void accept(Object listener) {
      SourceDispatcher dispatcher = (SourceDispatcher)this.first;
      LoadData loadData = (LoadData)this.second;
      ((SourceListener)listener).onFormatChanged(dispatcher.windowIndex, dispatcher.periodId, loadData);
   }

   @Override
   public void apply(Object listener) {
      EventContext eventContext = (EventContext)this.first;
      LoadData loadData = (LoadData)this.second;
      MetricsCollector collector = (MetricsCollector)listener;
      // These getClass calls throw NullPointerException early if the listener or the format is
      // null.
      collector.getClass();
      PeriodId periodId = eventContext.periodId;
      // Events without a period id leave all pending formats unchanged.
      if (periodId != null) {
         TrackFormat format = loadData.format;
         format.getClass();
         int selectionReason = loadData.selectionReason;
         SessionTracker sessionTracker = collector.sessionTracker;
         MediaTimeline timeline = eventContext.timeline;
         String sessionId = sessionTracker.getSessionId(timeline, periodId);
         PendingFormat pending = new PendingFormat(format, selectionReason, sessionId);
         int trackType = loadData.trackType;
         // Track types 0 and 2 both fall through to the video slot, 1 goes to audio, 3 to text,
         // and any other value is dropped.
         if (trackType != 0) {
            if (trackType == 1) {
               collector.pendingAudioFormat = pending;
               return;
            }

            if (trackType != 2) {
               if (trackType != 3) {
                  return;
               }

               collector.pendingTextFormat = pending;
               return;
            }
         }

         collector.pendingVideoFormat = pending;
      }
   }
}

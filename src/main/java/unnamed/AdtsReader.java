/*
 * Splits a byte stream into frames found by a two-byte sync pattern, parses a four-byte header for
 * each frame, and forwards each header and frame body to a DataSink as one timestamped sample.
 * consume runs a three-state machine kept in fields, so a frame may straddle many calls: state 0
 * scans for sync, state 1 gathers the header into headerScratch, and state 2 copies the body.
 * createTracks must run before consume because it sets output. startPacket must supply a time
 * before the first frame completes. seek resets the machine and clears the time.
 */
package unnamed;

public final class AdtsReader implements StreamReader {
   public final ParsableBytes headerScratch;
   public final MpegHeader header;
   public final String language;
   public final int roleFlags;
   public final String containerMimeType;
   public int frameSize;
   public String formatId;
   public long frameDurationUs;
   public DataSink output;
   public int state;
   public int stateBytes;
   public boolean lastByteWasFF;
   public boolean hasOutputFormat;
   public long timeUs;

   public AdtsReader(String language, int roleFlags, String containerMimeType) {
      this.state = 0;
      this.headerScratch = new ParsableBytes(4);
      // Byte 0 is preset to 0xFF because the scan consumes the sync's first byte without copying
      // it; the scan fills byte 1 and the header read fills bytes 2 and 3.
      this.headerScratch.data[0] = -1;
      this.header = new MpegHeader();
      this.timeUs = Util.TIME_UNSET;
      this.language = language;
      this.roleFlags = roleFlags;
      this.containerMimeType = containerMimeType;
   }

   @Override
   public final void seek() {
      this.state = 0;
      this.stateBytes = 0;
      this.lastByteWasFF = false;
      this.timeUs = Util.TIME_UNSET;
   }

   @Override
   public final void consume(ParsableBytes source) {
      // Throws a NullPointerException early if createTracks has not yet set output.
      this.output.getClass();

      scan:
      while(source.bytesLeft() > 0) {
         int state = this.state;
         ParsableBytes scratch = this.headerScratch;
         if (state != 0) {
            if (state == 1) {
               // stateBytes is 2 right after a sync, so this reads at most the two remaining
               // header bytes, possibly across several calls.
               int bytesToRead = Math.min(source.bytesLeft(), 4 - this.stateBytes);
               source.readBytes(scratch.data, this.stateBytes, bytesToRead);
               if ((this.stateBytes += bytesToRead) < 4) {
                  continue;
               }

               scratch.setPosition(0);
               // When setForHeader rejects the header, control drops back to scanning; the header
               // bytes already read are not rescanned.
               if (!this.header.setForHeader(scratch.readInt())) {
                  this.stateBytes = 0;
                  this.state = 0;
                  continue;
               }

               this.frameSize = this.header.frameSize;
               if (!this.hasOutputFormat) {
                  // Computed only from the first valid header, with integer division; e.g. 1152
                  // samples at 44100 Hz gives 1152000000 / 44100 = 26122 µs per frame.
                  this.frameDurationUs = this.header.samplesPerFrame * 1000000L / this.header.sampleRate;
                  FormatBuilder builder = new FormatBuilder();
                  builder.id = this.formatId;
                  builder.containerMimeType = MimeUtil.normalize(this.containerMimeType);
                  builder.sampleMimeType = MimeUtil.normalize(this.header.mimeType);
                  builder.maxInputSize = 4096;
                  builder.channelCount = this.header.channels;
                  builder.sampleRate = this.header.sampleRate;
                  builder.language = this.language;
                  builder.roleFlags = this.roleFlags;
                  TrackFormat format = new TrackFormat(builder);
                  this.output.setFormat(format);
                  this.hasOutputFormat = true;
               }

               // Rewinds so all four header bytes, including the preset 0xFF, go out ahead of the
               // body; stateBytes stays at 4, so the body phase stops once frameSize bytes, header
               // included, are written.
               scratch.setPosition(0);
               this.output.writeData(4, scratch);
               this.state = 2;
               continue;
            }

            if (state != 2) {
               Failures.fail();
               return;
            }

            int bytesToRead = Math.min(source.bytesLeft(), this.frameSize - this.stateBytes);
            this.output.writeData(bytesToRead, source);
            if ((this.stateBytes += bytesToRead) < this.frameSize) {
               continue;
            }

            // A frame can only be committed after startPacket has set a time; timeUs then advances
            // by one frame duration so later frames in the same packet get increasing stamps.
            Assertions.checkState(this.timeUs != Util.TIME_UNSET);
            this.output.commitSample(this.timeUs, 1, this.frameSize, 0, null);
            this.timeUs += this.frameDurationUs;
            this.stateBytes = 0;
            this.state = 0;
            continue;
         }

         // Search for the frame sync: 0xFF followed by a byte with its top three bits set.
         byte[] data = source.data;
         int position = source.position;
         int limit = source.limit;

         // lastByteWasFF persists across calls, so a sync split between two buffers is still
         // found.
         for(; position < limit; ++position) {
            byte current = data[position];
            boolean isFF = (current & 255) == 255;
            // Mask 224 (0xE0) tests the top three bits of the byte after an 0xFF.
            boolean found = this.lastByteWasFF && (current & 224) == 224;

            this.lastByteWasFF = isFF;
            if (found) {
               source.setPosition(position + 1);
               this.lastByteWasFF = false;
               scratch.data[1] = data[position];
               this.stateBytes = 2;
               this.state = 1;
               continue scan;
            }
         }

         // With no sync in this buffer, every byte is marked consumed and the outer loop ends.
         source.setPosition(limit);
      }
   }

   @Override
   public final void packetFinished(boolean isEndOfInput) {
   }

   @Override
   public final void startPacket(long timeUs, int flags) {
      // The time is only stored here; it changes again only when a frame commits and advances it,
      // or on seek.
      this.timeUs = timeUs;
   }

   @Override
   public final void createTracks(TrackFactory trackFactory, TrackIdSource idSource) {
      // A new id is generated before formatId and trackId are read, and the track is requested
      // with type 1.
      idSource.generateNewId();
      idSource.ensureInitialized();
      this.formatId = idSource.formatId;
      idSource.ensureInitialized();
      this.output = trackFactory.track(idSource.trackId, 1);
   }
}

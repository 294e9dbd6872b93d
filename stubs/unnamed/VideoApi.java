// Stands in for the video player plugin's API interface, which VideoPlayerHost answers.
package unnamed;

public interface VideoApi {
}

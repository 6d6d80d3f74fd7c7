/*
 * Declares a final class that has no fields, methods or constructors.
 */
package app.lanvator.videoplayer.bucket;

final public class BucketQuery {
}

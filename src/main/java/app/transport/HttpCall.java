/*
 * An HTTP call exposing its body as an Okio Source, and abortable.
 */
package app.transport;

import okio.Source;

public interface HttpCall
{
  Source getSource();
  void abort();
}

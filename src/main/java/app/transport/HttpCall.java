package app.transport;

import okio.r_2;

public interface HttpCall
{
  r_2 getSource();
  void abort();
}

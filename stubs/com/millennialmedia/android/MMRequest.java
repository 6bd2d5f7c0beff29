// Stand-in for the Millennial Media SDK (com.millennialmedia.android): a request.
package com.millennialmedia.android;

public class MMRequest {
}

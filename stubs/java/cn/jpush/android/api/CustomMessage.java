// Stand-in for the JPush SDK's CustomMessage (only a parameter type in the app).
package cn.jpush.android.api;

public class CustomMessage {
}

// Stand-in for GSYVideoPlayer's callback type: vedioplayerlib only passes null.
package com.shuyu.gsyvideoplayer.listener

interface VideoAllCallBack

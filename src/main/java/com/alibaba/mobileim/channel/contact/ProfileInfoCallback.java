package com.alibaba.mobileim.channel.contact;

public class ProfileInfoCallback {
}

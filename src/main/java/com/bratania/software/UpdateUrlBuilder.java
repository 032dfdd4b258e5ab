/*
 * Builds the request address for the online update or licence service. createUpdateRequest maps
 * the kind to a query flag and fills an UpdateRequest with a fixed base URL and a query carrying
 * the auth level, a time stamp and two numbers drawn from it. If the kind matches neither case,
 * both parts stay empty and toUrl returns an empty string.
 */
package com.bratania.software;

import com.bratania.base.AppHelper;
import com.bratania.format.Formats;
import com.bratania.format.LcgRandom;

import java.util.Date;

// 在线升级URL地址生成器
public final class UpdateUrlBuilder {

    public static final UpdateRequest createUpdateRequest(UpdateKind updateKind) {

        UpdateRequest updateRequest = new UpdateRequest();

        int h = -1;
        switch (updateKind) {
            case lidUpdateManager:
                h = 0;
                break;
            case lidLicenseManager:
                h = 1;
                break;
            default:
                break;
        }
        if (h >= 0) {
            /* 网址参数：a=授权,b=时间戳,c=随机数,d=随机数,e=程序种类,f=版本种类
                c、d 由时间戳作为种子生成
             */
            int a = AppHelper.getAuthLevel();
            // Keeps the low 18 bits of the current epoch milliseconds, so b stays in 0 to 262143
            // and wraps about every 262 seconds. For example, 1,000,000 ms gives 1,000,000 &
            // 262143 = 213568.
            long b = 0x0003FFFFL & (new Date().getTime());
            // b already fits in 31 bits, so this mask leaves the seed equal to b.
            LcgRandom random = new LcgRandom(0x7FFFFFFFL & b);
            int c = random.nextInt();
            int d = random.nextInt();
            // e is always 0, and f is 0 for the update manager and 1 for the licence manager.
            int e = 0;
            int f = h;
            String url = "http://updates.example/go/";
            String query = Formats.format("?a=%d&b=%d&c=%d&d=%d&e=%d&f=%d", a, b, c, d, e, f);
            updateRequest.baseUrl = url;
            updateRequest.query = query;
        }
        return updateRequest;
    }

    public enum UpdateKind {
        lidUpdateManager, lidLicenseManager,
    }

    public static class UpdateRequest {
        public String baseUrl;
        public String query;

        public UpdateRequest() {
            this.baseUrl = "";
            this.query = "";
        }

        public String toUrl() {
            return baseUrl + query;
        }
    }
}

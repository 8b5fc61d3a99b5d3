/*
 * Builds WeChat share requests from a ShareData.WechatParam and sends them through the
 * MiniProgramHelper held in wxApi. share is the entry point: it checks that the app is installed,
 * picks a builder by shareSubType, and turns the builder's int code into a message and a
 * notifyResult call. The builders share one set of codes: 0 when the request was handed off, 1 for
 * an unusable or oversized thumbnail, 2 when a moments share is unsupported, 3 when sending failed
 * and 4 when content is missing. The final outcome arrives later in shareCallback, which decodes
 * the id made by buildTransactionId to choose the scene it reports.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valdevia.android.share.api.callback.IWxShareCallBack;
import com.valdevia.android.share.api.entity.ShareData;
import com.valdevia.share.core.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

public class WechatShareHelper extends ShareBase {
   /**
    * Taken from the ShareServiceImpl singleton at construction; every availability check and every
    * send goes through it.
    */
   public final MiniProgramHelper wxApi;
   public final ShareData.WechatParam wechatParam;
   /**
    * Handed to wxApi with each request in sendRequest. Listeners are notified before
    * clearListeners, so they see this result and none stay registered for the next share.
    */
   public final IWxShareCallBack shareCallback = new IWxShareCallBack() {
      @Override
      public void onFinish(int errCode, String errStr, String transaction) {
         CompleteDispatcher dispatcher = CompleteDispatcher.getInstance();
         dispatcher.notifyComplete(errCode, errStr);
         dispatcher.clearListeners();
         // Starts as FALSE, so a transaction id that does not split into exactly three parts is
         // reported as scene 3.
         AtomicReference<Boolean> isToCircle = new AtomicReference<>(Boolean.FALSE);
         WechatShareHelper.parseTransactionId(transaction, null, null, isToCircle);
         // Scene code 4 marks a moments share and 3 any other, the same codes as getType. An
         // errCode of -2 is reported neither as success nor as failure.
         if (errCode == 0) {
            ShareReporter.getInstance().reportResult(isToCircle.get().booleanValue() ? 4 : 3, 0, errStr);
         } else if (errCode != -2) {
            ShareReporter.getInstance().reportResult(isToCircle.get().booleanValue() ? 4 : 3, -1, errStr);
         }

         // Runs even for errCode -2, when nothing was reported.
         ShareReporter.getInstance().flush();
      }
   };

   public WechatShareHelper(ShareData.WechatParam shareInfo) {
      this.wechatParam = shareInfo;
      this.wxApi = ShareServiceImpl.getInstance().getMiniProgramHelper();
   }

   // Format: <timestamp>_<tag>_<1 if sent to moments, else 0>
   public static String buildTransactionId(String tag, boolean isCircle) {
      // Example: tag null and isCircle true at time 123 give "123_default_1". A tag that contains
      // an underscore yields more than three parts, and parseTransactionId then sets nothing.
      String nonce = String.valueOf(System.currentTimeMillis());
      return String.format("%s_%s_%s", nonce, TextUtils.isEmpty(tag) ? "default" : tag, isCircle ? "1" : "0");
   }

   /**
    * Splits on underscores and, only when there are exactly three parts, fills the references that
    * are not null; otherwise each reference keeps its value. For "123_img_1" it sets nonce 123,
    * tag img and isCircle true; any third part other than "1" gives false.
    */
   public static void parseTransactionId(String transactionId, AtomicReference<String> nonce, AtomicReference<String> tag, AtomicReference<Boolean> isCircle) {
      if (!TextUtils.isEmpty(transactionId)) {
         String[] parts = transactionId.split("_");
         if (parts.length == 3) {
            if (nonce != null) {
               nonce.set(parts[0]);
            }

            if (tag != null) {
               tag.set(parts[1]);
            }

            if (isCircle != null) {
               isCircle.set("1".equals(parts[2]));
            }
         }
      }

   }

   /**
    * Only subtype 0 builds a webpage. Any other subtype gets -123, which matches no case, so
    * nothing is shown or reported. Code 0 is also silent here, since the outcome comes through
    * shareCallback.
    */
   public final void shareUrl(String url) {
      if (TextUtils.isEmpty(url)) {
         this.showToast(this.getContext().getString(R.string.email_share_get_content_failed));
         this.notifyResult("url is null", 3);
      } else {
         int n;
         if (this.wechatParam.shareSubType == 0) {
            n = this.shareWebpage(url, this.wechatParam.title, this.wechatParam.content, this.wechatParam.imgBitmap, this.wechatParam.getSendType());
         } else {
            n = -123;
         }

         String errmsg = "";
         switch(n) {
         case 1:
            errmsg = this.getContext().getString(R.string.share_image_too_large);
            this.showMessage(errmsg);
            this.notifyResult(errmsg, 1);
            break;
         case 2:
            errmsg = this.getContext().getString(R.string.share_check_wechat_version);
            this.showMessage(errmsg);
            this.notifyResult(errmsg, 2);
            break;
         case 3:
            // A failed send gets no message on screen, only the result.
            this.notifyResult("result fail", 3);
         }

      }
   }

   /**
    * Always sends to scene 0. A sendType of 1 still needs moments support and marks the
    * transaction id as a moments share, which sets the scene code shareCallback reports. Unlike
    * shareImage, a thumbnail that cannot be compressed gives 1 instead of being left out.
    */
   public final int shareMiniProgram(ShareData.WechatParam wp) {
      if (1 == wp.sendType && !this.isCircleShareSupported()) {
         return 2;
      } else {
         WXMiniProgramObject mmo = new WXMiniProgramObject();
         mmo.webpageUrl = wp.url;
         mmo.miniprogramType = wp.wxMiniprogramType;
         mmo.userName = wp.wxMiniprogramUserName;
         mmo.path = wp.wxMiniprogramPath;
         mmo.withShareTicket = true;
         WXMediaMessage msg = new WXMediaMessage(mmo);
         msg.title = wp.title;
         msg.description = wp.content;
         if (wp.imgBitmap != null) {
            // This recycles wp.imgBitmap. A second call with the same parameters then gets null
            // from compressThumb and returns 1.
            byte[] thumbBuf = this.compressThumb(wp.imgBitmap, true);
            if (thumbBuf == null || thumbBuf.length >= 32768) {
               return 1;
            }

            msg.thumbData = thumbBuf;
         }

         SendMessageToWX.Req req = new SendMessageToWX.Req();
         req.transaction = buildTransactionId("miniProgram", wp.sendType == 1);
         req.message = msg;
         req.scene = 0;
         return this.sendRequest(req) ? 0 : 3;
      }
   }

   public final int shareImage(Bitmap bitmap, int sendType) {
      if (1 == sendType && !this.isCircleShareSupported()) {
         return 2;
      } else if (bitmap == null) {
         return 4;
      } else {
         // The original bitmap becomes the image. The scaled bitmap supplies the thumbnail and is
         // recycled once compressed.
         Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
         byte[] thumbBuf = this.compressThumb(thumbBmp, true);
         WXImageObject imgObj = new WXImageObject(bitmap);
         WXMediaMessage msg = new WXMediaMessage();
         msg.mediaObject = imgObj;
         // A thumbnail that fails to compress is left out and the image is still sent.
         if (thumbBuf != null) {
            if (thumbBuf.length >= 32768) {
               return 1;
            }

            msg.thumbData = thumbBuf;
         }

         SendMessageToWX.Req req = new SendMessageToWX.Req();
         req.transaction = buildTransactionId("img", sendType == 1);
         req.message = msg;
         if (1 == sendType) {
            req.scene = 1;
         } else {
            req.scene = 0;
         }

         return this.sendRequest(req) ? 0 : 3;
      }
   }

   public final boolean isCircleShareSupported() {
      return this.wxApi.isSupportCircleShare();
   }

   public final boolean isWxAppInstalled() {
      return this.wxApi.isWxAppInstalled();
   }

   /**
    * Returns null for a null or recycled bitmap. Encodes JPEG at quality 100 and, if that exceeds
    * 32768 bytes, once more at quality 90 with no further check; callers reject anything of 32768
    * bytes or more. Example: 50000 bytes at quality 100 and then 30000 at 90 is accepted, but
    * 34000 at 90 makes the caller return 1. When recycle is true the bitmap is recycled after
    * encoding, so the caller must not use it again.
    */
   public final byte[] compressThumb(Bitmap bmp, boolean recycle) {
      if (bmp != null && !bmp.isRecycled()) {
         byte[] result = this.compressJpeg(bmp, 100);
         if (result.length > 32768) {
            result = this.compressJpeg(bmp, 90);
         }

         if (recycle) {
            bmp.recycle();
         }

         return result;
      } else {
         return null;
      }
   }

   /**
    * Returns null for a null or recycled bitmap; otherwise returns the JPEG bytes at the given
    * quality, with the stream closed and close errors ignored.
    */
   public final byte[] compressJpeg(Bitmap bmp, int quality) {
      if (bmp != null && !bmp.isRecycled()) {
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         bmp.compress(Bitmap.CompressFormat.JPEG, quality, stream);
         byte[] result = stream.toByteArray();

         try {
            stream.close();
         } catch (Exception ignored) {
         }

         return result;
      } else {
         return null;
      }
   }

   /**
    * Handles each nonzero code with showMessage and notifyResult. A 0 code shows nothing, because
    * the result comes later through shareCallback. Subtypes 1 to 5 select text, bitmap image,
    * image file, scaled image and mini program; any other value goes to shareUrl after a check
    * that the url is not empty.
    */
   public void share() {
      Context context = this.getContext();
      // Checked first, so no builder runs when the app is missing.
      if (!this.isWxAppInstalled()) {
         String errmsg = context.getString(R.string.share_pls_install_wechat);
         this.showMessage(errmsg);
         this.notifyResult(errmsg, 2);
      } else {
         String errmsgx;
         int n;
         if (this.wechatParam.shareSubType == 1) {
            n = this.shareText(this.wechatParam.content, this.wechatParam.getSendType());
            errmsgx = "";
            switch(n) {
            case 1:
               errmsgx = context.getString(R.string.share_image_too_large);
               this.showMessage(errmsgx);
               this.notifyResult(errmsgx, 1);
               break;
            case 2:
               errmsgx = context.getString(R.string.share_check_wechat_version);
               this.showMessage(errmsgx);
               this.notifyResult(errmsgx, 2);
               break;
            case 3:
               this.notifyResult("result fail", 3);
               break;
            // Here code 4 means the text was empty.
            case 4:
               this.showMessage("发送失败");
               this.notifyResult("发送失败", 4);
            }
         } else if (this.wechatParam.shareSubType == 2) {
            n = this.shareImageDirect(this.wechatParam.imgBitmap, this.wechatParam.getSendType());
            errmsgx = "";
            switch(n) {
            case 1:
               errmsgx = context.getString(R.string.share_image_too_large);
               this.showMessage(errmsgx);
               this.notifyResult(errmsgx, 1);
               break;
            case 2:
               errmsgx = context.getString(R.string.share_check_wechat_version);
               this.showMessage(errmsgx);
               this.notifyResult(errmsgx, 2);
               break;
            case 3:
               this.notifyResult("result fail", 3);
            }
         } else if (this.wechatParam.shareSubType == 3) {
            // The full image is read from bigBitmapPath; imgBitmap only supplies the thumbnail.
            n = this.shareImageFile(this.wechatParam.bigBitmapPath, this.wechatParam.imgBitmap, this.wechatParam.getSendType());
            errmsgx = "";
            switch(n) {
            case 1:
               errmsgx = context.getString(R.string.share_image_too_large);
               this.showMessage(errmsgx);
               this.notifyResult(errmsgx, 1);
               break;
            case 2:
               errmsgx = context.getString(R.string.share_check_wechat_version);
               this.showMessage(errmsgx);
               this.notifyResult(errmsgx, 2);
               break;
            case 3:
               this.notifyResult("result fail", 3);
            }
         } else if (this.wechatParam.shareSubType == 4) {
            n = this.shareImage(this.wechatParam.imgBitmap, this.wechatParam.getSendType());
            errmsgx = "";
            switch(n) {
            case 1:
               errmsgx = context.getString(R.string.share_image_too_large);
               this.showMessage(errmsgx);
               this.notifyResult(errmsgx, 1);
               break;
            case 2:
               errmsgx = context.getString(R.string.share_check_wechat_version);
               this.showMessage(errmsgx);
               this.notifyResult(errmsgx, 2);
               break;
            case 3:
               this.notifyResult("result fail", 3);
               break;
            case 4:
               this.showMessage("发送失败");
               this.notifyResult("发送失败", 4);
            }
         } else if (this.wechatParam.shareSubType == 5) {
            n = this.shareMiniProgram(this.wechatParam);
            String errmsgxx = "";
            switch(n) {
            case 1:
               errmsgxx = context.getString(R.string.share_image_too_large);
               this.showMessage(errmsgxx);
               this.notifyResult(errmsgxx, 1);
               break;
            case 2:
               errmsgxx = context.getString(R.string.share_check_wechat_version);
               this.showMessage(errmsgxx);
               this.notifyResult(errmsgxx, 2);
               break;
            case 3:
               this.notifyResult("result fail", 3);
               break;
            case 4:
               this.showMessage("发送失败");
               this.notifyResult("发送失败", 4);
            }
         } else if (TextUtils.isEmpty(this.wechatParam.url)) {
            this.showToast("微信分享链接不能为空");
            this.notifyResult("url is null", 4);
         } else {
            this.shareUrl(this.wechatParam.url);
         }

      }
   }

   /**
    * Empty text gives 4 before any request is built. The text fills both the description and the
    * text object. A sendType of 1 maps to scene 1 and any other value to scene 0.
    */
   public final int shareText(String text, int sendType) {
      if (1 == sendType && !this.isCircleShareSupported()) {
         return 2;
      } else if (TextUtils.isEmpty(text)) {
         return 4;
      } else {
         WXTextObject textObj = new WXTextObject(text);
         WXMediaMessage msg = new WXMediaMessage();
         msg.description = text;
         msg.mediaObject = textObj;
         SendMessageToWX.Req req = new SendMessageToWX.Req();
         req.transaction = buildTransactionId(null, sendType == 1);
         req.message = msg;
         if (1 == sendType) {
            req.scene = 1;
         } else {
            req.scene = 0;
         }

         return this.sendRequest(req) ? 0 : 3;
      }
   }

   /**
    * A sendType of 3 with an empty desc gets a default description from resources, before the
    * moments check. A thumbnail that fails to compress is left out, but one of 32768 bytes or more
    * gives 1.
    */
   public final int shareWebpage(String url, String title, String desc, Bitmap thumbBmp, int sendType) {
      if (sendType == 3 && TextUtils.isEmpty(desc)) {
         desc = this.getContext().getString(R.string.share_wx_nocontent);
      }

      if (1 == sendType && !this.isCircleShareSupported()) {
         return 2;
      } else {
         WXWebpageObject webPage = new WXWebpageObject();
         webPage.webpageUrl = url;
         WXMediaMessage msg = new WXMediaMessage(webPage);
         msg.title = title;
         msg.description = desc;
         if (thumbBmp != null) {
            byte[] thumbBuf = this.compressThumb(thumbBmp, true);
            if (thumbBuf != null) {
               if (thumbBuf.length >= 32768) {
                  return 1;
               }

               msg.thumbData = thumbBuf;
            }
         }

         SendMessageToWX.Req req = new SendMessageToWX.Req();
         req.transaction = buildTransactionId(null, sendType == 1);
         req.message = msg;
         if (1 == sendType) {
            req.scene = 1;
         } else {
            req.scene = 0;
         }

         return this.sendRequest(req) ? 0 : 3;
      }
   }

   /**
    * Uses the same bitmap for the image and the thumbnail, with no scaling, and compressThumb
    * recycles it after the image object is built. A null bitmap skips the thumbnail, while a
    * thumbnail that cannot be compressed gives 1.
    */
   public final int shareImageDirect(Bitmap bitmap, int sendType) {
      if (1 == sendType && !this.isCircleShareSupported()) {
         return 2;
      } else {
         WXImageObject imgObj = new WXImageObject(bitmap);
         WXMediaMessage msg = new WXMediaMessage();
         msg.mediaObject = imgObj;
         if (bitmap != null) {
            byte[] thumbBuf = this.compressThumb(bitmap, true);
            if (thumbBuf == null || thumbBuf.length >= 32768) {
               return 1;
            }

            msg.thumbData = thumbBuf;
         }

         SendMessageToWX.Req req = new SendMessageToWX.Req();
         req.transaction = buildTransactionId(null, sendType == 1);
         req.message = msg;
         if (1 == sendType) {
            req.scene = 1;
         } else {
            req.scene = 0;
         }

         return this.sendRequest(req) ? 0 : 3;
      }
   }

   /**
    * True only means that wxApi accepted the request; the builders map false to code 3.
    */
   public final boolean sendRequest(BaseReq request) {
      return this.wxApi.sendReq(request, this.shareCallback);
   }

   @Override
   public int getType() {
      // Returns 4 for a moments send and 3 otherwise, the same scene codes that shareCallback
      // reports.
      return this.wechatParam.getSendType() == 1 ? 4 : 3;
   }

   /**
    * thumbBmp may be null; compressThumb then returns null and the request goes out without a
    * thumbnail. The image itself is referenced by its path and is not compressed here.
    */
   public final int shareImageFile(String imagePath, Bitmap thumbBmp, int sendType) {
      if (1 == sendType && !this.isCircleShareSupported()) {
         return 2;
      } else {
         byte[] thumbBuf = this.compressThumb(thumbBmp, true);
         WXImageObject imgObj = new WXImageObject();
         imgObj.setImagePath(imagePath);
         WXMediaMessage msg = new WXMediaMessage();
         msg.mediaObject = imgObj;
         if (thumbBuf != null) {
            if (thumbBuf.length >= 32768) {
               return 1;
            }

            msg.thumbData = thumbBuf;
         }

         SendMessageToWX.Req req = new SendMessageToWX.Req();
         req.transaction = buildTransactionId("img", sendType == 1);
         req.message = msg;
         if (1 == sendType) {
            req.scene = 1;
         } else {
            req.scene = 0;
         }

         return this.sendRequest(req) ? 0 : 3;
      }
   }
}

/*
 * Wraps a Google Play BillingClient for the one-time premium_plan product and mirrors ownership
 * into the premium_plan boolean in the default SharedPreferences, which isPremiumPlanPurchased
 * reads. Each connect method, and purchaseProduct too, builds a fresh client into the shared
 * billingClient field and goes on once setup succeeds. One path refreshes the flag from existing
 * purchases, one loads product details into the static availableProducts list, and one launches
 * the purchase flow, which works only after availableProducts holds the product. Purchase results
 * come back through onPurchasesUpdated, which acknowledges new purchases, sets the flag and
 * restarts MainActivity.
 */
package com.welnoro.nekadarkaldi.Purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.welnoro.nekadarkaldi.Other.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Used for the preference writes and for starting MainActivity after an acknowledgement
     * succeeds.
     */
    public Context context;
    private BillingClient billingClient;
    /**
     * Limit applied separately to each of the three counters below. Nothing here resets them, so
     * each connection path reconnects at most three times over this object's life.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private int purchasedItemsRetryCount = 0;
    private int billingClientRetryCount = 0;
    private int availableProductsRetryCount = 0;
    /**
     * Static, so details loaded by one BillingManager are visible to purchaseProduct on any other
     * instance.
     */
    public static List<ProductDetails> availableProducts = new ArrayList<>(); // Kullanılabilir ürünlerin listesi
    /**
     * Set by purchaseProduct and finished after a successful acknowledgement; it stays null if no
     * purchase was started through this instance.
     */
    public Activity activity;  // Sınıf düzeyinde bir Activity alanı ekliyoruz

    public BillingManager(Context context) {
        this.context = context;
    }


    /**
     * On a successful setup, runs checkPremiumPlanPurchasedStatus with the same context; a failed
     * setup only logs. A disconnect builds a new client through a recursive call, counted by
     * purchasedItemsRetryCount.
     */
    public void connectToBillingServiceForPurchasedItems(Context applicationContext) {

        System.out.println("Connecting to billing service for receive purchased items");
        billingClient = BillingClient.newBuilder(applicationContext)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                System.out.println("connectToBillingServiceForPurchasedItems onBillingSetupFinished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Satın alınan premium_plan ürünlerini kontrol et
                    checkPremiumPlanPurchasedStatus(applicationContext);
                } else {
                    System.out.println("Billing setup failed: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (purchasedItemsRetryCount < MAX_RETRY_COUNT) {
                    purchasedItemsRetryCount++;
                    connectToBillingServiceForPurchasedItems(applicationContext); // Yeniden bağlanma isteği
                } else {
                    System.out.println("Maksimum yeniden bağlanma sayısına ulaşıldı.");
                }

            }
        });
    }

    /**
     * Same pattern, but a successful setup calls queryAvailableProducts, and retries are counted
     * by availableProductsRetryCount.
     */
    public void connectToBillingServiceForAvailableProducts(Context applicationContext) {

        System.out.println("Connecting to billing service for receive available products");
        billingClient = BillingClient.newBuilder(applicationContext)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                System.out.println("connectToBillingServiceForAvailableProducts onBillingSetupFinished ");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Kullanılabilir ürünleri sorgula
                    queryAvailableProducts();

                } else {
                    System.out.println("Billing setup failed: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (availableProductsRetryCount < MAX_RETRY_COUNT) {
                    availableProductsRetryCount++;
                    connectToBillingServiceForAvailableProducts(applicationContext); // Yeniden bağlanma isteği
                } else {
                    System.out.println("Maksimum yeniden bağlanma sayısına ulaşıldı.");
                }

            }
        });
    }


    /**
     * Asks for details of the single INAPP product premium_plan. On success the static list is
     * cleared and refilled, so a result without that product leaves it empty; on failure the
     * previous contents stay.
     */
    private void queryAvailableProducts() {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                List.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("premium_plan") // In-app Product ID
                                                .setProductType(BillingClient.ProductType.INAPP) // Non-consumable product
                                                .build()
                                )
                        )
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult,productDetailsList ) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                availableProducts.clear();  // Önceki listeyi temizle
                availableProducts.addAll(productDetailsList); // Yeni ürünleri listeye ekle

                // Ürün bilgilerini yazdır
                for (ProductDetails productDetails : productDetailsList) {
                    String productId = productDetails.getProductId();
                    // For INAPP products the price comes from the one-time offer details, and here
                    // it is only logged.
                    String formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(); //Fiyat bilgisi
                    System.out.println("Ürün: " + productId + ", Fiyat: " + formattedPrice);
                }
            } else {
                System.out.println("Ürün detayları sorgulama başarısız: " + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Once setup succeeds, launches the flow for the first entry in availableProducts whose id
     * equals productId. If the list is empty or lacks that id, the loop ends with no flow started
     * and nothing logged.
     */
    public void purchaseProduct(Activity activity, String productId) {

        this.activity = activity; // Activity'yi alıyoruz

        System.out.println( "Connecting to billing service for purchase product");
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Google Play Billing Library'sine bağlanıldı
                    System.out.println( "Billing client connected successfully.");

                    // Ürün bulma ve satın alma işlemine devam edilir
                    for (ProductDetails productDetails : availableProducts) {
                        if (productDetails.getProductId().equals(productId)) {
                            // Ürün detaylarını oluştur
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                    List.of(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetails)
                                                    .build()
                                    );

                            // Satın alma akışını başlat
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                            // launchBillingFlow only opens the Play purchase screen; the outcome
                            // arrives later in onPurchasesUpdated, because this manager is the
                            // client's listener.
                            BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                System.out.println( "Satın alma başlatılamadı: " + result.getDebugMessage());
                            }
                            break;
                        }
                    }
                } else {
                    // Hata durumu
                    System.out.println("Billing setup failed: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Bağlantı koptuğunda yeniden bağlanmayı dene
                System.out.println( "Billing service disconnected. Trying to reconnect...");

                if (billingClientRetryCount < MAX_RETRY_COUNT) {
                    billingClientRetryCount++;
                    // Inside the anonymous listener, this is the listener itself, so the same
                    // client reconnects with the same callbacks instead of a new client being
                    // built.
                    billingClient.startConnection(this); // Yeniden bağlanma isteği
                } else {
                    System.out.println("Maksimum yeniden bağlanma sayısına ulaşıldı.");
                }
            }
        });
    }

    /**
     * Only an OK result with a non-null list is processed, and each purchase goes to
     * handlePurchase; a cancellation or any other error is only logged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Satın alma işlemi iptal edildi
            System.out.println("Kullanıcı satın alma işlemini iptal etti.");
        } else {
            // Beklenmedik bir hata
            System.out.println("Satın alma hatası: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Acts only on PURCHASED purchases that are not yet acknowledged; pending and already
     * acknowledged purchases fall through with no preference change. Play refunds an INAPP
     * purchase that is not acknowledged within three days.
     */
    private void handlePurchase(Purchase purchase) {
        if ( purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Satın alma, servisle onaylanır
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // The flag is written only after Play confirms the acknowledgement, so a failed
                // acknowledgement leaves premium_plan as it was.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putBoolean("premium_plan", true);
                        // commit writes synchronously, so the flag is stored before MainActivity
                        // is restarted.
                        editor.commit();

                        Intent intent = new Intent(context, MainActivity.class);
                        // NEW_TASK allows the start from a non-Activity context, and CLEAR_TASK
                        // removes the task's existing activities so MainActivity starts fresh.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);

                        if(Objects.nonNull(activity)) {
                            activity.finish();
                        }

                        System.out.println("Satın alma başarıyla onaylandı.");
                    } else {
                        System.out.println("Satın alma onaylanamadı: " + billingResult.getDebugMessage());
                    }
                });
            }
        }
    }

    /**
     * Needs a connected billingClient, which connectToBillingServiceForPurchasedItems provides
     * before calling it. Product ids are not checked, and each purchase overwrites the flag, so
     * with several purchases the last one's state wins. An empty list or a failed query leaves the
     * stored flag unchanged.
     */
    public void checkPremiumPlanPurchasedStatus(Context context) {
        // Satın alınan ürünleri sorgulama işlemini başlat
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP) // Satın alınan ürün türü
                .build();

        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    if (list != null && !list.isEmpty()) {
                        // Satın alınan premium ürünler var
                        for (Purchase purchase : list) {
                            // Satın alma durumunu kontrol et
                            int purchaseState = purchase.getPurchaseState();
                            if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                                System.out.println("Satın alınmış ürün: " + purchaseState);
                                // Premium özellikleri aktif hale getir
                                editor.putBoolean("premium_plan", true);
                                editor.commit();
                            } else {
                                // Ürün satın alınmamış
                                System.out.println("Ürün satın alınmadı: " + purchaseState);
                                editor.putBoolean("premium_plan", false);
                                editor.commit();
                            }
                        }
                    }
                } else {
                    // Sorgulama başarısız
                    System.out.println("Satın almalar sorgulanamadı: " + billingResult.getDebugMessage());
                }
            }
        });
    }


    /**
     * Ends the connection only when the current client exists and reports ready.
     */
    public void release() {
        if (Objects.nonNull(billingClient) && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Reads only the stored flag, false if it was never written, and does not contact Play.
     */
    public static boolean isPremiumPlanPurchased(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("premium_plan", false);
    }

}
